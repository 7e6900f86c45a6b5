/*
 * Builds its whole screen in code inside a ScrollView: a filter-panel toggle, banners, a status
 * text, a retry button, the story rows and a "more" button. It acts as the WallView that
 * WallPresenterImpl drives. load asks the presenter for the wall of the current area, filter and
 * page, and shows any cached ResponseWall at once. The presenter later answers through showWall,
 * appendStories, finishLoading or errorService. Row actions run through act, so the next
 * finishLoading reloads the wall without a progress dialog. The fields area, filter and page
 * choose what is loaded, and stories is the list every row is rebuilt from.
 */
package com.valtevel.woworker.ui.wall.wall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Banner;
import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWall;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import app.base.BaseActivity;
import decoder.StringDecoder;
import dialogs.DialogUtils;
import eventcreate.AddEventPresenter;
import features.FeatureFlags;
import wall.WallPresenter;
import wall.WallPresenterImpl;
import wall.WallView;

/**
 * An area's wall (the area under the extra ChatFragment.openWall uses; shared content under
 * "share_content" opens the first area): banners, a filter bar (wall, saved, filtered, categories;
 * the company's areas to pick another wall) and one plain row per story with its counts, like,
 * reaction, poll, documents and a comment box. Actions reload the wall when they finish.
 */
public class WallActivity extends BaseActivity implements WallView {

    /**
     * page is passed as is to the presenter. It starts at 20, becomes 40 after one "more" tap and
     * 60 after two, and select sets it back to 20.
     */
    static final int PAGE = 20;
    /** The company's categories_types value of a category whose stories are events. */
    static final String EVENT_CATEGORY = "event";

    private WallPresenter presenter;
    /**
     * Replaced by a copy in showStories, extended by appendStories and edited by position in
     * updateStory.
     */
    private ArrayList<Story> stories = new ArrayList<>();
    private CompanyArea area;
    /** null for the area's wall, else "-2", "-11" or a category id. */
    private String filter;
    private int page = PAGE;
    /**
     * Set in load and cleared by finishLoading or errorService. The presenter reads it through
     * isLoading.
     */
    private boolean loading;
    /**
     * Set by act and consumed once by finishLoading.
     */
    private boolean reloadWhenDone;
    private LinearLayout filters;
    private LinearLayout banners;
    private LinearLayout rows;
    private TextView status;
    private Button retry;
    private ScrollView scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached right after creation and detached again in onDestroy.
        presenter = new WallPresenterImpl(this);
        presenter.setView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button(getString(R.string.wall_filters), "filters", v -> {
            if (filters.getVisibility() == View.VISIBLE) {
                hideFilters();
            } else {
                openFilters();
            }
        }));
        filters = vertical();
        filters.setVisibility(View.GONE);
        root.addView(filters);
        banners = vertical();
        root.addView(banners);
        status = new TextView(this);
        status.setTag("status");
        root.addView(status);
        // Retry reloads the same area, filter and page, with progress.
        retry = button(getString(R.string.wall_retry), "retry", v -> reloadStories());
        retry.setVisibility(View.GONE);
        root.addView(retry);
        rows = vertical();
        root.addView(rows);
        // Raises page before loading, so the request covers one more PAGE of stories.
        root.addView(button(getString(R.string.wall_more), "more", v -> {
            page += PAGE;
            load(true);
        }));
        scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        // Picks the area and starts its first load before banners are requested.
        showBundleData(getIntent().getExtras());
        presenter.loadBanners();
    }

    @Override
    protected void onDestroy() {
        presenter.setView(null);
        super.onDestroy();
    }

    private LinearLayout vertical() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    private Button button(String text, String tag, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(listener);
        return button;
    }

    /** Shows what is cached at once; the server's answer follows through the callbacks. */
    private void load(boolean showProgress) {
        // area stays null when neither the extra nor presenter.getFirstArea supplied one, and then
        // nothing is requested.
        if (area == null) {
            return;
        }
        loading = true;
        // Without a filter the area's wall is loaded with an empty string. Otherwise the filter
        // value ("-2", "-11" or a category id) goes to loadWallWithFilter.
        ResponseWall cached = filter == null
                ? presenter.loadWall(area.getId(), "", page, false, showProgress)
                : presenter.loadWallWithFilter(area.getId(), filter, page, false, showProgress);
        // With no cache the rows stay as they are until the presenter calls back.
        if (cached != null) {
            showStories(cached.getStories());
        }
    }

    private void select(String newFilter) {
        filter = newFilter;
        // A new filter starts again from the first PAGE at the top of the scroll.
        page = PAGE;
        scrollToTop();
        load(true);
    }

    /** Runs an action whose end (finishLoading) reloads the wall. */
    private void act(Runnable action) {
        // The flag is set before the action runs, so a finishLoading that comes during action.run
        // still sees it.
        reloadWhenDone = true;
        action.run();
    }

    private void fillFilters() {
        // The panel is rebuilt on every open, so category and area changes show the next time it
        // opens.
        filters.removeAllViews();
        filters.addView(button(getString(R.string.wall_all), "filter:", v -> select(null)));
        filters.addView(button(getString(R.string.wall_saved), "filter:-2", v -> select(String.valueOf(-2))));
        filters.addView(button(getString(R.string.wall_filtered), "filter:-11", v -> select(String.valueOf(-11))));
        for (Object value : presenter.getCategoriesMap().values()) {
            Category category = (Category) value;
            filters.addView(button(category.getName(), "filter:" + category.getId(), v -> showCategory(category)));
            // A category gets an extra new-event button when the company's categories_types map
            // gives "event" for its id.
            if (EVENT_CATEGORY.equals(getUserData().getCompany().getMapCategoriesTypes().get(category.getId()))) {
                filters.addView(button(getString(R.string.event_new), "new_event:" + category.getId(),
                        v -> openEventForm(category, null)));
            }
        }
        // Each area button parses the area id with Integer.parseInt on tap, so a non-numeric id
        // throws NumberFormatException there.
        for (CompanyArea each : getUserData().getCompany().getAreas()) {
            filters.addView(button(each.getName(), "area:" + each.getId(),
                    v -> showArea(presenter.getArea(Integer.parseInt(each.getId())), false)));
        }
    }

    /** The event form, new in the category or for the story's event; the wall reloads when it closes. */
    private void openEventForm(Category category, Story story) {
        // The wall reloads whatever result the form returns.
        activityLauncher.launch(AddEventPresenter.newIntent(this, area, category, story), result -> reloadStories());
    }

    private View row(Story story) {
        LinearLayout row = vertical();
        TextView title = new TextView(this);
        title.setText(story.getTitle());
        title.setOnClickListener(v -> showStoryDetail(story));
        row.addView(title);
        // Event stories get an edit button that opens the form with no category and the story.
        if (story.isEvent()) {
            row.addView(button(getString(R.string.event_edit), "edit:" + story.getId(), v -> openEventForm(null, story)));
        }
        TextView counts = new TextView(this);
        counts.setText(getString(R.string.wall_counts, story.getComments(), story.getLikes(), story.getReactions()));
        row.addView(counts);
        // liked is read when the row is built, and the button sends its opposite. Since every
        // refresh rebuilds the rows, the label follows the latest story data.
        boolean liked = story.isLiked();
        row.addView(button(getString(liked ? R.string.wall_unlike : R.string.wall_like), "like:" + story.getId(),
                v -> act(() -> presenter.setStoryLike(story, !liked))));
        row.addView(button(getString(R.string.wall_react), "react:" + story.getId(),
                v -> act(() -> sendReaction(Integer.parseInt(story.getId()), 1, 1))));
        row.addView(button(getString(R.string.wall_comments), "comments:" + story.getId(),
                v -> presenter.loadComments(story.getId(), 0, story.getComments())));
        if (story.getVotes() != null) {
            for (Vote vote : story.getVotes()) {
                row.addView(button(vote.getText() + " (" + vote.getCount() + ")", "vote:" + story.getId() + ":"
                        + vote.getValue(), v -> act(() -> showVote(story, vote))));
            }
        }
        if (story.getDocuments() != null) {
            for (Document document : story.getDocuments()) {
                row.addView(button(document.getName(), "document:" + document.getName(), v -> openDocument(document)));
            }
        }
        // The box is read only when send is tapped. Any refreshList rebuilds the row, so text not
        // yet sent is dropped.
        EditText comment = new EditText(this);
        comment.setTag("comment:" + story.getId());
        row.addView(comment);
        row.addView(button(getString(R.string.wall_send), "send:" + story.getId(), v -> act(() ->
                presenter.addComment(story.getId(), comment.getText().toString(), false, false))));
        return row;
    }

    @Override
    public void appendStories(ArrayList list) {
        // The presenter also delivers banners here: a list whose first item is a Banner replaces
        // the banner views. Any other list, even an empty one, is treated as stories.
        if (!list.isEmpty() && list.get(0) instanceof Banner) {
            banners.removeAllViews();
            for (Object item : presenter.filterHiddenBanners(list)) {
                Banner banner = (Banner) item;
                TextView view = button(banner.getTitle(), "banner:" + banner.getId(), v -> presenter.onBannerClick(banner));
                // A long press hides the banner by its id through FeatureFlags and removes its
                // view at once.
                view.setOnLongClickListener(v -> {
                    FeatureFlags.hide(this, banner.getId());
                    banners.removeView(v);
                    return true;
                });
                banners.addView(view);
            }
        } else {
            // Stories are appended to the current list, unlike showStories, which replaces it.
            stories.addAll(list);
            refreshList();
        }
    }

    @Override
    public void errorService(HappyException happyException) {
        // Ends the load state and puts the error text in status before handleError runs.
        loading = false;
        hideProgress();
        status.setText(happyException.getMessage());
        handleError(happyException);
    }

    @Override
    public ArrayList filterStories(ArrayList arrayList) {
        // Passes the list through unchanged.
        return arrayList;
    }

    @Override
    public void finishLoading() {
        loading = false;
        hideProgress();
        // Reloads only once per act, and without progress.
        if (reloadWhenDone) {
            reloadWhenDone = false;
            load(false);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ArrayList getStories() {
        return stories;
    }

    @Override
    public ResponseLogin getUserData() {
        return presenter.getUserData();
    }

    @Override
    public void hideFilters() {
        filters.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void hideRetry() {
        retry.setVisibility(View.GONE);
    }

    @Override
    public boolean isAttached() {
        return isActivityAlive();
    }

    @Override
    public boolean isEmpty() {
        return stories.isEmpty();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void openDocument(Document document) {
        presenter.openDocument(document);
    }

    @Override
    public void openFilters() {
        fillFilters();
        filters.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshList() {
        // Every change rebuilds all rows from stories.
        rows.removeAllViews();
        for (Story story : stories) {
            rows.addView(row(story));
        }
        // An empty list shows the empty-wall text in status.
        if (stories.isEmpty()) {
            showNoStories();
        }
    }

    @Override
    public void reloadStories() {
        hideRetry();
        load(true);
    }

    @Override
    public void removeStory(Story story) {
        // The story is removed by equals.
        stories.remove(story);
        refreshList();
    }

    @Override
    public void resetSettings() {
        presenter.resetSettings();
    }

    @Override
    public void scrollToTop() {
        scroll.scrollTo(0, 0);
    }

    @Override
    public void sendReaction(int storyId, int reaction, int value) {
        presenter.sendReaction(storyId, reaction, value);
    }

    @Override
    public void showArea(CompanyArea companyArea, boolean fromNotifications) {
        // The area is stored and saved as the wall id, then select(null) resets to the area's own
        // wall and loads it.
        area = companyArea;
        presenter.saveWallId(area.getId());
        setTitle(area.getName());
        select(null);
    }

    /** The area extra, else the first area. */
    @Override
    public void showBundleData(Bundle bundle) {
        // The extra's key comes from StringDecoder. Without extras, or without that key, the
        // presenter's first area is used.
        CompanyArea extra = bundle == null ? null
                : (CompanyArea) bundle.getSerializable(StringDecoder.decode(-350777392677199L));
        CompanyArea first = extra != null ? extra : presenter.getFirstArea();
        if (first != null) {
            showArea(first, false);
        }
    }

    @Override
    public void showCategory(Category category) {
        select(category.getId());
    }

    @Override
    public void showCount(int count) {
        // The count stays in status only until the next showStories clears it.
        status.setText(String.valueOf(count));
    }

    @Override
    public void showLoadingMessage(String message) {
        setProgressMessage(message);
        showProgressDialogDelayed();
    }

    @Override
    public void showMessage(String title, String message) {
        DialogUtils.showMessageDialog(this, title, message);
    }

    @Override
    public void showNoStories() {
        status.setText(R.string.wall_empty);
    }

    @Override
    public void showProgress() {
        showProgressDialogDelayed();
    }

    @Override
    public void showRating(int i, int i2, int i3) {
        // The three values fill the same counts string the rows use.
        status.setText(getString(R.string.wall_counts, i, i2, i3));
    }

    @Override
    public void showRetry() {
        retry.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStories(ArrayList arrayList) {
        // A shallow copy, so later edits here do not change the caller's list. Clearing status
        // also removes an earlier error or count.
        stories = new ArrayList<>(arrayList);
        status.setText("");
        refreshList();
    }

    @Override
    public void showStoryDetail(Story story) {
        showMessage(story.getTitle(), story.getText());
    }

    @Override
    public void showVote(Story story, Vote vote) {
        presenter.sendVote(story.getId(), vote);
    }

    @Override
    public void showWall(ResponseWall responseWall) {
        // Null stories become an empty list, which shows the empty-wall text.
        showStories(responseWall.getStories() != null ? responseWall.getStories() : new ArrayList());
    }

    @Override
    public void updateCommentCount(int position, Story story) {
        updateStory(position, story);
    }

    @Override
    public void updateRating(int position, Story story) {
        updateStory(position, story);
    }

    @Override
    public void updateStory(int position, Story story) {
        // position must be inside stories, or set throws IndexOutOfBoundsException.
        stories.set(position, story);
        refreshList();
    }

    @Override
    public void updateStoryItem(Story story) {
        // The story must already be in the list by equals. Otherwise indexOf gives -1 and
        // updateStory throws.
        updateStory(stories.indexOf(story), story);
    }
}

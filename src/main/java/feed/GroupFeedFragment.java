/*
 * Builds its screen in code, a scroll view of title, message, profile line, links and stories,
 * driven by a FeedPresenterImpl attached on creation and detached with the view. It first shows
 * the wall's draft stories, then requests page 1; the presenter answers through the FeedView
 * methods. With a search text, only stories whose title or text contain it are shown, and each
 * loaded wall saves the search. Story actions set refreshing, and when the presenter turns it off
 * the wall is requested again.
 */
package feed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseProfile;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import app.base.BaseFragment;
import app.feed.CategoryStoriesFragment;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;
import requests.ProfileRequest;
import storage.PreferenceKeys;

/**
 * The feed of a group (a wall by id) or, with a search text, the stories that match it: stories
 * with their likes, polls, documents, mentioned coworkers (their profiles) and a comment box; the
 * groups open their feeds, the company's categories their stories; the title follows the group.
 */
public class GroupFeedFragment extends BaseFragment implements FeedView {

    /**
     * Argument keys for the wall id and the search text; a null search means the plain group feed.
     */
    private static final String ARG_WALL = "wall";
    private static final String ARG_SEARCH = "search";

    FeedPresenterImpl presenter;
    /**
     * The stories currently shown after the search filter; getStories and getWallItems both return
     * this same list.
     */
    private final ArrayList<Story> stories = new ArrayList<>();
    private String wallId;
    private String search;
    private TextView titleView;
    private TextView messageView;
    private TextView profileView;
    private LinearLayout linksView;
    private LinearLayout storiesView;
    private ResponseProfile profile;
    /**
     * loading is only reported through isLoading, and refreshing marks a user action waiting for
     * the presenter to finish it.
     */
    private boolean loading;
    private boolean refreshing;

    public static GroupFeedFragment newInstance(String wallId, String search) {
        Bundle args = new Bundle();
        args.putString(ARG_WALL, wallId);
        args.putString(ARG_SEARCH, search);
        GroupFeedFragment fragment = new GroupFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Arguments are read here, before the presenter is created and first asks for the search
        // text or the wall.
        wallId = requireArguments().getString(ARG_WALL);
        search = requireArguments().getString(ARG_SEARCH);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceInfo.dp(12);
        root.setPadding(padding, padding, padding, padding);
        titleView = add(root, new TextView(context));
        messageView = add(root, new TextView(context));
        profileView = add(root, new TextView(context));
        linksView = add(root, new LinearLayout(context));
        linksView.setOrientation(LinearLayout.VERTICAL);
        storiesView = add(root, new LinearLayout(context));
        storiesView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);

        // A new presenter is built for each view, so a re-created view starts with a fresh one.
        presenter = new FeedPresenterImpl(context);
        presenter.attachView(this);
        // Tapping the title follows the group being shown.
        titleView.setOnClickListener(v -> presenter.followGroup(wallId));
        // The search text is the title when searching; otherwise the group's name, or null when
        // the wall id is not in the areas map.
        setTitle(search != null ? search : areaName());
        addLinks(context);
        // Drafts fill the screen at once, before the network reply for page 1 replaces them.
        showStories(presenter.getDraftList(wallId));
        // Requests page 1 with true, whereas refreshWall requests the same page with false.
        presenter.requestWallPage(1, true, wallId);
        return scroll;
    }

    @Override
    public void onDestroyView() {
        // Detaching keeps the presenter from calling into views that no longer exist.
        presenter.attachView(null);
        super.onDestroyView();
    }

    /**
     * Adds the view to the parent and returns it with its own type, so one line can create, attach
     * and keep a view.
     */
    private static <T extends View> T add(LinearLayout parent, T view) {
        parent.addView(view);
        return view;
    }

    private String areaName() {
        // The areas map is keyed by wall id.
        CompanyArea area = (CompanyArea) presenter.getAreasMap().get(wallId);
        return area != null ? area.getName() : null;
    }

    /** The groups (each opens its feed), the company's categories, and with a search the recent searches. */
    private void addLinks(Context context) {
        for (Object value : presenter.getAreasMap().values()) {
            CompanyArea area = (CompanyArea) value;
            TextView link = add(linksView, new TextView(context));
            link.setText(area.getName());
            link.setOnClickListener(v -> presenter.openGroupFeed(area.getId()));
        }
        for (Object entry : presenter.getCategoriesMap().entrySet()) {
            Map.Entry<?, ?> category = (Map.Entry<?, ?>) entry;
            TextView link = add(linksView, new TextView(context));
            link.setText(((Category) category.getValue()).getName());
            // The category's key is parsed as an int for CategoryStoriesFragment; a key that is
            // not a number throws NumberFormatException on tap.
            link.setOnClickListener(v -> open(CategoryStoriesFragment.newInstance(
                    Integer.parseInt(String.valueOf(category.getKey())))));
        }
        if (search != null) {
            for (Object text : presenter.getRecentSearches()) {
                TextView link = add(linksView, new TextView(context));
                link.setText(String.valueOf(text));
                // A recent search opens a new instance of this fragment on the same wall with that
                // text.
                link.setOnClickListener(v -> open(newInstance(wallId, String.valueOf(text))));
            }
        }
    }

    /** Shows fragment in this fragment's container. */
    private void open(Fragment fragment) {
        // Replaces whatever is in the container holding this fragment's view, found through the
        // view's parent id, and adds to the back stack so Back returns here.
        getParentFragmentManager().beginTransaction().replace(((View) requireView().getParent()).getId(), fragment)
                .addToBackStack(null).commit();
    }

    public void openProfile(String userId) {
        // A cached profile is shown at once and no request is sent.
        ResponseProfile cached = presenter.getProfile(userId);
        if (cached != null) {
            showProfile(cached);
            return;
        }
        ResponseLogin login = presenter.getUserData();
        // Without saved login data no request is made and nothing is shown.
        if (login != null) {
            ProfileRequest.execute(RequestFactory.profileUrl(login.getDomain(), userId,
                    DeviceInfo.getDeviceId(requireContext()), DeviceInfo.getAppVersion(requireContext())), presenter);
        }
    }

    private void showStories(ArrayList list) {
        // Rebuilds both the list and its views from scratch, so an empty list empties the screen.
        stories.clear();
        storiesView.removeAllViews();
        for (Object item : list) {
            Story story = (Story) item;
            if (search == null || matches(story)) {
                stories.add(story);
                addStory(story);
            }
        }
    }

    private boolean matches(Story story) {
        // A case-insensitive substring match on title and text together: a search for "Lunch"
        // matches a story titled "Team lunch".
        String text = (story.getTitle() + " " + story.getText()).toLowerCase(Locale.ROOT);
        return text.contains(search.toLowerCase(Locale.ROOT));
    }

    private void addStory(Story story) {
        Context context = storiesView.getContext();
        TextView storyView = add(storiesView, new TextView(context));
        // Shows the title, the text, and then the likes and comments values joined by a slash,
        // each on its own line.
        storyView.setText(story.getTitle() + "\n" + story.getText() + "\n" + story.getLikes() + " / "
                + story.getComments());
        storyView.setPadding(0, DeviceInfo.dp(12), 0, 0);
        // A tap toggles the like; every story action sets refreshing first, so the presenter's
        // later setRefreshing(false) reloads the wall.
        storyView.setOnClickListener(v -> {
            refreshing = true;
            presenter.likeStory(story, !story.isLiked());
        });
        // A long press deletes the story, and returning true consumes the press.
        storyView.setOnLongClickListener(v -> {
            refreshing = true;
            presenter.deleteStory(story.getId(), true);
            return true;
        });
        // Each mentioned coworker gets a line that opens their profile.
        if (story.getMentions() != null) {
            for (Coworker coworker : story.getMentions()) {
                TextView mention = add(storiesView, new TextView(context));
                mention.setText(coworker.getName());
                mention.setOnClickListener(v -> openProfile(coworker.getId()));
            }
        }
        if (story.getVotes() != null) {
            for (Vote vote : story.getVotes()) {
                TextView voteView = add(storiesView, new TextView(context));
                voteView.setText(vote.getText() + " (" + vote.getCount() + ")");
                voteView.setOnClickListener(v -> {
                    refreshing = true;
                    presenter.sendVote(story.getId(), vote);
                });
            }
        }
        if (story.getDocuments() != null) {
            for (Document document : story.getDocuments()) {
                TextView documentView = add(storiesView, new TextView(context));
                documentView.setText(document.getName());
                documentView.setOnClickListener(v -> showDocument(document));
            }
        }
        // The box sends on the keyboard's send action, then clears itself and hides the keyboard;
        // returning true consumes the action.
        EditText comment = add(storiesView, new EditText(context));
        comment.setSingleLine(true);
        comment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        comment.setOnEditorActionListener((v, actionId, event) -> {
            refreshing = true;
            presenter.postComment(story.getId(), comment.getText().toString());
            comment.setText(null);
            hideKeyboard();
            return true;
        });
    }

    private void saveSearch() {
        // Newest first: a search not yet in the list goes to index 0 and the whole list is stored
        // as JSON, while a repeated search keeps its place.
        ArrayList recent = presenter.getRecentSearches();
        if (!recent.contains(search)) {
            recent.add(0, search);
            presenter.savePreference(new Gson().toJson(recent), PreferenceKeys.recentSearchesKey());
        }
    }

    @Override
    public void onStoryOpened(Story story) {
        messageView.setText(story.getTitle());
    }

    @Override
    public ArrayList getStories() {
        return stories;
    }

    @Override
    public void onStoryUpdated(Story story) {
        // Any update reloads page 1 rather than patching the one story.
        refreshWall();
    }

    @Override
    public void showImage(Uri uri, String title) {
        // The URI is handed to any app that can view it; the title is not shown.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** A change the user made is done (false after one): the wall is loaded again. */
    @Override
    public void setRefreshing(boolean refreshing) {
        // Only a change from true to false counts, so setRefreshing(false) without a pending user
        // action does not reload.
        boolean done = this.refreshing && !refreshing;
        this.refreshing = refreshing;
        if (done) {
            refreshWall();
        }
    }

    @Override
    public ArrayList getWallItems() {
        return stories;
    }

    @Override
    public void showGroup(CompanyArea companyArea, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        // Opens the group's feed as a new fragment with no search, the same as showArea.
        open(newInstance(companyArea.getId(), null));
    }

    @Override
    public String getSearchText() {
        return search;
    }

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void showProgress(String message) {
        loading = true;
        messageView.setText(message);
    }

    @Override
    public void restoreState(Bundle bundle) {
    }

    @Override
    public void showProfile(ResponseProfile responseProfile) {
        profile = responseProfile;
        profileView.setVisibility(View.VISIBLE);
        profileView.setText(responseProfile.getName());
    }

    @Override
    public void showEmptyView() {
        // Clears the shown stories and their views.
        showStories(new ArrayList());
    }

    @Override
    public void showArea(CompanyArea companyArea) {
        open(newInstance(companyArea.getId(), null));
    }

    @Override
    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void showWall(ArrayList stories) {
        showStories(stories);
        // Only a search whose wall was loaded is saved to the recent list.
        if (search != null) {
            saveSearch();
        }
    }

    @Override
    public boolean isEmpty() {
        return stories.isEmpty();
    }

    @Override
    public void showNoProfile() {
        profile = null;
        profileView.setVisibility(View.GONE);
    }

    @Override
    public void showDocument(Document document) {
        presenter.downloadDocument(document);
    }

    @Override
    public void refreshWall() {
        // Page 1 again, with false where onCreateView passes true.
        presenter.requestWallPage(1, false, wallId);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void finishLoading() {
        loading = false;
        // Ending loading also clears the message line, including any progress text.
        messageView.setText(null);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment root's window token, so the keyboard is hidden whichever field has
        // focus.
        manager.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void errorService(HappyException happyException) {
        // Shows only the exception's message, in the message line.
        messageView.setText(happyException.getMessage());
    }

    @Override
    public void clearData() {
        showStories(new ArrayList());
    }

    @Override
    public ResponseProfile getCurrentProfile() {
        return profile;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void showData(Object data) {
        messageView.setText(String.valueOf(data));
    }

    @Override
    public boolean hasPermission(String permission, String msg) {
        // Returns true at once when granted; otherwise it toasts msg, asks for the permission and
        // returns false, so the caller must act again after the user answers.
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        showToast(msg);
        requestPermissions(new String[] {permission}, 100);
        return false;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }
}

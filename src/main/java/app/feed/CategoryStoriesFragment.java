/*
 * Builds its whole view in code, then creates and attaches its own FeedPresenter, shows any stored
 * stories and asks for fresh ones. The presenter answers through the FeedView callbacks below. The
 * loading flag and the page counter are shared between the scroll listener and those callbacks.
 */
package app.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import app.base.BaseFragment;
import app.strings.DeviceInfo;

/**
 * A category's stories: the cached ones at once, then the server's (cached again, as list 50).
 * A story's text likes it, a poll option votes, a document opens; scrolling to the end asks for
 * the next page.
 */
public class CategoryStoriesFragment extends BaseFragment implements FeedView {

    /**
     * This value is both the count given to loadStories and fetchStoriesPage and the result code
     * that setResultCode counts as a loaded page.
     */
    static final int LIST = 50;
    private static final String ARG_CATEGORY = "category";
    private static final String PAGE_PATH = "feed/stories/page";

    FeedPresenter presenter;
    private int category;
    /**
     * The last page loaded, so with the starting value of 1 the first scroll to the end asks for
     * page 2.
     */
    private int page = 1;
    /**
     * This flag is set only by startLoading or setRefreshing(true) and cleared by finishLoading or
     * setRefreshing(false).
     */
    private boolean loading;
    private TextView progressView;
    private TextView messageView;
    private LinearLayout storiesView;

    public static CategoryStoriesFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        CategoryStoriesFragment fragment = new CategoryStoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // requireArguments throws if the fragment was made without the Bundle that newInstance
        // sets.
        category = requireArguments().getInt(ARG_CATEGORY);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceInfo.dp(12);
        root.setPadding(padding, padding, padding, padding);
        progressView = new TextView(context);
        root.addView(progressView);
        messageView = new TextView(context);
        root.addView(messageView);
        storiesView = new LinearLayout(context);
        storiesView.setOrientation(LinearLayout.VERTICAL);
        root.addView(storiesView);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // canScrollVertically(1) is false once nothing is left below. The listener fires on
            // every scroll change, so only the loading flag stops repeated requests at the end.
            if (!loading && !scroll.canScrollVertically(1)) {
                // presenter is assigned further down in this method, before the view is returned,
                // so it is set before any scroll can fire.
                presenter.fetchStoriesPage(PAGE_PATH, page + 1, LIST);
            }
        });

        presenter = new FeedPresenter(context);
        presenter.attachView(this);
        presenter.onViewReady();
        ArrayList stored = presenter.getStoredStories(category);
        if (stored != null) {
            showList(stored);
        }
        // loadStories is told whether the cache was empty: the argument is true only when
        // getStoredStories returned null.
        presenter.loadStories(category, LIST, stored == null);
        return scroll;
    }

    @Override
    public void onDestroyView() {
        // Detaches this fragment before its views go; the next onCreateView makes a new presenter.
        presenter.attachView(null);
        super.onDestroyView();
    }

    private TextView add(String text) {
        TextView view = new TextView(storiesView.getContext());
        view.setText(text);
        storiesView.addView(view);
        return view;
    }

    @Override
    public void showList(ArrayList stories) {
        // Each call rebuilds the list from scratch, so the list it is given must hold every story
        // to show.
        storiesView.removeAllViews();
        for (Object item : stories) {
            Story story = (Story) item;
            // String concatenation prints a null title or text as "null".
            TextView storyView = add(story.getTitle() + "\n" + story.getText() + "\n" + story.getLikes());
            storyView.setPadding(0, DeviceInfo.dp(12), 0, 0);
            // Sends the opposite of the current state, so a liked story is sent false and is
            // unliked.
            storyView.setOnClickListener(v -> presenter.toggleStoryLike(story, !story.isLiked()));
            if (story.getVotes() != null) {
                for (Vote vote : story.getVotes()) {
                    add(vote.getText() + " (" + vote.getCount() + ")")
                            .setOnClickListener(v -> presenter.sendVote(story.getId(), vote));
                }
            }
            if (story.getDocuments() != null) {
                for (Document document : story.getDocuments()) {
                    add(document.getName()).setOnClickListener(v -> showDocument(document));
                }
            }
        }
    }

    /** A like or vote was taken: the stories are asked for again (an unchanged answer is not redrawn). */
    @Override
    public void onDataUpdated() {
        // Passes false for the last argument, as onCreateView does when stories were already
        // stored.
        presenter.loadStories(category, LIST, false);
    }

    /** A page of list code was loaded. */
    @Override
    public void setResultCode(int resultCode) {
        // Only this code advances the page. From page 1, a result of 50 makes page 2, and the next
        // scroll to the end asks for page 3; other codes leave the page as it is.
        if (resultCode == LIST) {
            page++;
        }
    }

    @Override
    public void setRefreshing(boolean loading) {
        // The parameter shadows the field, so this.loading is needed.
        this.loading = loading;
    }

    @Override
    public void showMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void showDocument(Document document) {
        presenter.openDocument(document);
    }

    @Override
    public void startLoading(String message, boolean cancelable) {
        // Raising the flag here also holds back page requests while the message is shown;
        // cancelable is not used.
        loading = true;
        progressView.setText(message);
    }

    @Override
    public void finishLoading() {
        loading = false;
        progressView.setText(null);
    }

    @Override
    public void errorService(HappyException exception) {
        messageView.setText(exception.getMessage());
    }
}

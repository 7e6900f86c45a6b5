/*
 * Robolectric tests for the group feed shown on the search screen, driven against the stub server.
 * setUp starts the server and signs in through TestServer, then search walks the main screen's
 * drawer and toolbar search to start the search screen, and the tests use its first fragment once
 * it has loaded stories. Clicks and presenter calls change the feed; story reads the stub server's
 * state to confirm each change, and the find helpers locate views by their text.
 * CategoryStoriesTest reuses search to reach the same screen.
 */
package feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.ui.search.GeneralSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsHelper;
import storage.AppStorage;
import storage.PreferenceKeys;
import stubserver.StubServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GroupFeedTest {
    private GroupFeedFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.signIn(RuntimeEnvironment.getApplication(), TestServer.DEMO_USER);
        // The search screen's first fragment is taken as the group feed; the cast depends on that.
        fragment = (GroupFeedFragment) search("lunch").getSupportFragmentManager().getFragments().get(0);
        // Every test starts with a loaded, non-empty feed, so rows can be looked up at once.
        TestServer.await(() -> !fragment.isLoading() && !fragment.isEmpty());
    }

    /** The search of the Support chat's toolbar (the main screen's drawer) opens the search screen's feed. */
    static GeneralSearchActivity search(String text) throws Exception {
        MainLeftActivity main = Robolectric.buildActivity(MainLeftActivity.class).setup().get();
        // Waits for the do_login preference to turn true before touching the drawer; the next line
        // then clicks the drawer's fourth item.
        TestServer.await(() -> PrefsHelper.getBoolean(main, "do_login"));
        ((ViewGroup) main.findViewById(R.id.menu_items)).getChildAt(3).performClick();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // One-element arrays let the lambdas below hand back a result, since captured locals must
        // be effectively final.
        SearchView[] search = new SearchView[1];
        TestServer.await(() -> {
            // The toolbar menu is filled after the click, so the scan repeats until a SearchView
            // action view exists; if several match, the last one is kept.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getActionView() instanceof SearchView) {
                    search[0] = (SearchView) menu.getItem(i).getActionView();
                }
            }
            return search[0] != null;
        });
        // Passing true submits the query as well as setting it.
        search[0].setQuery(text, true);
        Intent[] next = new Intent[1];
        // Each poll takes one intent off the shadow's queue, so any earlier started activity that
        // is not GeneralSearchActivity is dropped until the search screen's intent arrives.
        TestServer.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent() != null
                && GeneralSearchActivity.class.getName().equals(next[0].getComponent().getClassName()));
        // The search screen is built from that very intent, so it receives the query the
        // SearchView sent.
        return Robolectric.buildActivity(GeneralSearchActivity.class, next[0]).setup().get();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private static JsonObject story(String id) {
        // Returns the stub server's stored story with this id, or null once it has been deleted.
        for (JsonElement element : StubServer.state().getAsJsonObject("feed").getAsJsonArray("stories")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private TextView child(int index) {
        // Direct children of the fragment view's first child: index 0 is clicked to follow the
        // group and index 1 shows the error text.
        return (TextView) ((ViewGroup) ((ViewGroup) fragment.requireView()).getChildAt(0)).getChildAt(index);
    }

    private View find(String text) {
        return find((ViewGroup) fragment.requireView(), text);
    }

    /**
     * Depth-first search returning the first TextView whose text starts with the given text, or
     * null.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // EditText is skipped so text typed into the comment field is never mistaken for a
            // row.
            if (child instanceof TextView && !(child instanceof EditText) && ((TextView) child).getText().toString().startsWith(text)) {
                return child;
            }
            // A child group is searched only after the child itself did not match, so the first
            // match in layout order wins.
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchFeedLikesVotesCommentsFollowsAndOpensProfiles() throws Exception {
        // The "lunch" search yields exactly one story, 201.
        assertEquals(1, fragment.getStories().size());
        assertEquals("201", ((Story) fragment.getStories().get(0)).getId());
        // The search is recorded both in the presenter's recent list and in the stored preference.
        assertEquals("lunch", fragment.presenter.getRecentSearches().get(0));
        assertTrue(fragment.presenter.getPreference(PreferenceKeys.recentSearchesKey()).contains("lunch"));
        assertTrue(fragment.presenter.getDraftList("-7").size() > 1);

        find("Team lunch").performClick();
        TestServer.await(() -> story("201").getAsJsonArray("likes").size() == 1 && !fragment.isRefreshing());
        // In this feed the stored like id is "u1@7", while the direct likeStory call in the event
        // test stores "u1".
        assertEquals("u1@7", story("201").getAsJsonArray("likes").get(0).getAsString());

        find("Yes").performClick();
        TestServer.await(() -> story("201").has("cast") && !fragment.isRefreshing());
        String key = AppStorage.getInstance(RuntimeEnvironment.getApplication()).getUserKey("u1");
        // The vote is stored under the user's derived key with the value "1", and the plain id
        // must not appear as a key.
        assertEquals("1", story("201").getAsJsonObject("cast").get(key).getAsString());
        assertFalse(story("201").getAsJsonObject("cast").has("u1"));

        EditText comment = findEdit((ViewGroup) fragment.requireView());
        comment.setText("Count me in");
        // The keyboard's send action posts the comment, with no button involved.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.await(() -> story("201").getAsJsonArray("comments").size() > 0);
        assertEquals("Count me in", story("201").getAsJsonArray("comments").get(0).getAsJsonObject().get("text").getAsString());
        // Waiting for both texts makes sure the second click below acts on the redrawn row.
        TestServer.await(() -> ((TextView) find("Team lunch")).getText().toString().endsWith("1 / 1")
                && find("Yes (1)") != null);
        find("Team lunch").performClick();
        // A second click on the liked row removes the like again.
        TestServer.await(() -> story("201").getAsJsonArray("likes").size() == 0 && !fragment.isRefreshing());

        // Clicking the header at index 0 follows the group, stored under the user id with the
        // value "-7".
        child(0).performClick();
        TestServer.await(() -> StubServer.state().getAsJsonObject("feed").getAsJsonObject("follows").has("u1"));
        assertEquals("-7", StubServer.state().getAsJsonObject("feed").getAsJsonObject("follows").getAsJsonArray("u1").get(0).getAsString());

        // Clicking the author's name loads that profile, which the presenter then also holds under
        // "u2".
        find("Scheduler User").performClick();
        TestServer.await(() -> fragment.getCurrentProfile() != null);
        assertEquals("Scheduler User", fragment.getCurrentProfile().getName());
        assertNotNull(fragment.presenter.getProfile("u2"));
    }

    private static EditText findEdit(ViewGroup group) {
        // Returns the first EditText in depth-first order, the comment field in this feed.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            EditText found = child instanceof ViewGroup ? findEdit((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eventLikeNeedsADateNamedVotesCountUnderTheUserAndGroupsOpen() throws Exception {
        Story openDay = null;
        // Asks the presenter directly for page 1 of feed "1" to reach story 202.
        fragment.presenter.requestWallPage(1, false, "1");
        TestServer.await(() -> !fragment.presenter.getDraftList("1").isEmpty());
        // If several items had id 202 the last would win; the list must contain it for the
        // assertions below.
        for (Object item : fragment.presenter.getDraftList("1")) {
            if (((Story) item).getId().equals("202")) {
                openDay = (Story) item;
            }
        }
        assertNotNull(openDay);
        assertTrue(openDay.isEvent());
        // Like and vote go through the presenter without clicks; votes.get(1) is the second
        // option, stored as "2".
        fragment.presenter.likeStory(openDay, true);
        fragment.presenter.sendVote("202", openDay.getVotes().get(1));
        // Waits for both server changes and for loading to end, so the view lookup that follows
        // sees a settled list.
        TestServer.await(() -> story("202").has("cast") && story("202").has("likes") && !fragment.isLoading());
        assertEquals("u1", story("202").getAsJsonArray("likes").get(0).getAsString());
        // Here the vote is stored under the plain user id rather than the derived key.
        assertEquals("2", story("202").getAsJsonObject("cast").get("u1").getAsString());

        // Clicking a group link puts another feed fragment on top, titled with the group's name.
        find("News").performClick();
        TestServer.await(() -> fragment.getParentFragmentManager().getFragments().get(0) != fragment);
        assertEquals("News", ((GroupFeedFragment) fragment.getParentFragmentManager().getFragments().get(0)).getTitle());
    }

    @Test
    public void deleteRemovesTheStoryAndAnEmptyCommentShowsTheError() throws Exception {
        // Posting an empty comment ends with the error text shown at child 1.
        fragment.presenter.postComment("201", "");
        TestServer.await(() -> !fragment.isLoading());
        assertEquals("Empty comment", child(1).getText().toString());

        // A long click deletes the story; the server copy disappears first and the feed empties
        // after.
        find("Team lunch").performLongClick();
        TestServer.await(() -> story("201") == null);
        TestServer.await(() -> fragment.isEmpty());
    }

    @Test
    public void searchScreenShowsTheFeedOfTheSearchedText() throws Exception {
        assertEquals("lunch", fragment.getSearchText());
        assertEquals("lunch", fragment.getTitle());
        // Signed in again to a company without an area list, the screen still shows its feed.
        GeneralSearchActivity screen = (GeneralSearchActivity) fragment.requireActivity();
        // Sets the company's areas to JSON null before signing in again.
        StubServer.state().getAsJsonObject("company").add("areas", com.google.gson.JsonNull.INSTANCE);
        TestServer.signIn(screen, TestServer.DEMO_USER);
        // A fresh search screen built from the same intent must still load a non-empty feed.
        GroupFeedFragment again = (GroupFeedFragment) Robolectric.buildActivity(GeneralSearchActivity.class, screen.getIntent())
                .setup().get().getSupportFragmentManager().getFragments().get(0);
        TestServer.await(() -> !again.isLoading() && !again.isEmpty());
    }
}

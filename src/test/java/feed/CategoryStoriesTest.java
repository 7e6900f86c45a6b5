/*
 * Robolectric tests for the category story screen opened from the search screen's group feed, run
 * against the stub server that TestServer starts and signs in before each test. Each test reaches
 * the screen through open, which clicks a category link and returns the new fragment's content
 * view. stories and find then look up rows by their text, and story reads the stub server's stored
 * copy of a story so a test can check what a click changed on the server side.
 */
package feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.feed.CategoryStoriesFragment;
import app.files.DocumentWriter;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.AppStorage;
import storage.PreferenceKeys;
import stubserver.StubServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryStoriesTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.signIn(RuntimeEnvironment.getApplication(), TestServer.DEMO_USER);
        // GroupFeedTest.search drives the main screen's drawer and toolbar search, so every test
        // here starts on the search screen with "lunch" as the query.
        activity = GroupFeedTest.search("lunch");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private ViewGroup open() {
        return open("Events");
    }

    /** A category's link in the search screen's group feed (after the groups, so the last of that name). */
    private ViewGroup open(String category) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Pops any category screen that an earlier open left on the back stack, so the group feed
        // is again the first fragment and its links can be found.
        manager.popBackStackImmediate();
        // The link row is child 3 of the feed view's first child; these casts depend on that
        // layout.
        ViewGroup links = (ViewGroup) ((ViewGroup) ((ViewGroup) manager.getFragments().get(0).requireView()).getChildAt(0)).getChildAt(3);
        for (int i = links.getChildCount() - 1; i >= 0; i--) {
            if (category.equals(((TextView) links.getChildAt(i)).getText().toString())) {
                links.getChildAt(i).performClick();
                break;
            }
        }
        // Runs the transaction the click queued, so the category fragment is already attached when
        // its view is read.
        manager.executePendingTransactions();
        return (ViewGroup) ((ViewGroup) ((CategoryStoriesFragment) manager.getFragments().get(0)).requireView()).getChildAt(0);
    }

    private static ViewGroup stories(ViewGroup root) {
        // Story rows are the third child of the content view; the second child holds the status
        // text checked in the cache test.
        return (ViewGroup) root.getChildAt(2);
    }

    /**
     * Returns the first row whose text starts with the prefix, or null, so tests can both wait for
     * a row and assert that it is absent.
     */
    private static TextView find(ViewGroup stories, String prefix) {
        for (int i = 0; i < stories.getChildCount(); i++) {
            TextView view = (TextView) stories.getChildAt(i);
            if (view.getText().toString().startsWith(prefix)) {
                return view;
            }
        }
        return null;
    }

    private static JsonObject story(String id) {
        // Reads the stub server's live state, so the result reflects the latest like or vote.
        for (Object element : StubServer.state().getAsJsonObject("feed").getAsJsonArray("stories")) {
            if (((JsonObject) element).get("id").getAsString().equals(id)) {
                return (JsonObject) element;
            }
        }
        return null;
    }

    @Test
    public void categoryStoriesLoadLikeAndVote() throws Exception {
        ViewGroup root = open();
        TestServer.await(() -> find(stories(root), "Team lunch") != null);
        assertNotNull(find(stories(root), "Open day"));
        assertEquals(null, find(stories(root), "Parking works"));

        find(stories(root), "Team lunch").performClick();
        // A like shows as a count at the end of the row's text, so the wait ends once that text
        // ends in 1.
        TestServer.await(() -> find(stories(root), "Team lunch").getText().toString().endsWith("1"));
        assertEquals("u1", story("201").getAsJsonArray("likes").get(0).getAsString());

        find(stories(root), "Yes").performClick();
        TestServer.await(() -> find(stories(root), "Yes").getText().toString().equals("Yes (1)"));
        // Votes are stored under the key AppStorage derives for the user, not under the plain id
        // "u1".
        String key = AppStorage.getInstance(activity).getUserKey("u1");
        assertTrue(story("201").getAsJsonObject("cast").has(key));
    }

    @Test
    public void storiesAreCachedAndAnUnchangedAnswerIsNotRedrawn() throws Exception {
        ViewGroup root = open();
        TestServer.await(() -> stories(root).getChildCount() > 0);
        // The loaded list is cached per category and user, here category "1" and user "u1".
        String cached = AppStorage.getInstance(activity).getString(PreferenceKeys.storiesKey("1", "u1"));
        assertTrue(cached.contains("Team lunch"));

        // With the server down, the next open can only show what the cache holds.
        StubServer.stop();
        ViewGroup again = open();
        // Checked without waiting: the cached rows are drawn as soon as the screen opens.
        assertNotNull(find(stories(again), "Team lunch"));
        TestServer.await(() -> ((TextView) again.getChildAt(1)).getText().length() > 0);

        // The server is started and the user signed in again, so the third open loads from a
        // running server.
        TestServer.start();
        TestServer.signIn(activity, TestServer.DEMO_USER);
        ViewGroup third = open();
        // Keeps the first row's view object; a redraw would replace it with a new one.
        View shown = stories(third).getChildAt(0);
        // The sleep and the always-true wait give the reload time to answer and its callbacks time
        // to run before the check.
        Thread.sleep(500);
        TestServer.await(() -> true);
        // The same view instance still being first shows that the identical answer left the rows
        // untouched.
        assertSame(shown, stories(third).getChildAt(0));
    }

    @Test
    public void aDocumentIsDownloadedFromTheStubServerAndOpened() throws Exception {
        // The wall and the group feed open documents the same way (DocumentDownloader, /wall/document).
        ViewGroup root = open("News");
        TestServer.await(() -> find(stories(root), "parking_plan.pdf") != null);
        find(stories(root), "parking_plan.pdf").performClick();
        // Gets the viewer intent started after the click, matched by its ACTION_VIEW action.
        Intent intent = TestServer.nextStarted(() -> TestServer.forResult(shadowOf(activity).getNextStartedActivityForResult()),
                Intent.ACTION_VIEW);
        assertTrue(intent.getData().toString().endsWith("parking_plan.pdf"));
        // The downloaded file is read back from where DocumentWriter keeps it and must hold the
        // stub server's text.
        File file = new DocumentWriter(activity).getFile("parking_plan.pdf");
        assertEquals("Parking plan: use the street lot on Monday.", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}

/*
 * Tests the wall screen against the stub server, signed in as the demo user. The screen is opened
 * from the main screen's drawer or with an area in its intent. Comments, likes, votes and
 * reactions must change both the stub state and the stories shown. Loading through
 * WallPresenterImpl must return the cache at once and then the network answer. The tests also
 * check which filtered pages get cached and how banners behave. Views are reached by tags such as
 * "send:101", and story state is read through getStories.
 */
package wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.ui.wall.wall.WallActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import decoder.StringDecoder;
import features.FeatureFlags;
import storage.AppStorage;
import storage.PreferenceKeys;
import stubserver.StubServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WallTest {
    private Application app;
    private AppStorage storage;
    private ResponseLogin login;

    /**
     * signIn returns the login whose company areas open() passes to the wall, and it also stores
     * the client code that one test later removes.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.start();
        login = TestServer.signIn(app, TestServer.DEMO_USER);
        storage = AppStorage.getInstance(app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The News area (a wall area) opens from the drawer of the main screen. */
    private WallActivity openFromDrawer() throws Exception {
        MainLeftActivity main = Robolectric.buildActivity(MainLeftActivity.class).setup().get();
        TestServer.await(() -> ((ViewGroup) main.findViewById(R.id.menu_items)).getChildCount() > 1);
        ((ViewGroup) main.findViewById(R.id.menu_items)).getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WallActivity.class, intent).setup().get();
    }

    /** The News wall, started as ChatFragment.openWall starts it. */
    private WallActivity open() throws Exception {
        // Passes the signed-in company's area at index 1.
        Intent intent = new Intent(app, WallActivity.class)
                .putExtra(StringDecoder.decode(-350777392677199L), login.getCompany().getAreas().get(1));
        WallActivity wall = Robolectric.buildActivity(WallActivity.class, intent).setup().get();
        // Tests start only after the first stories are on the screen.
        TestServer.await(() -> !wall.getStories().isEmpty());
        return wall;
    }

    private static List<String> ids(List<?> stories) {
        List<String> ids = new ArrayList<>();
        for (Object story : stories) {
            ids.add(((Story) story).getId());
        }
        return ids;
    }

    /**
     * An unknown id gives index -1, so get throws and the test fails.
     */
    private static Story story(WallActivity wall, String id) {
        return (Story) wall.getStories().get(ids(wall.getStories()).indexOf(id));
    }

    private static void click(WallActivity wall, String tag) {
        wall.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /**
     * Searches the stub state's wall stories by id and fails with that id if none matches.
     */
    private static JsonObject stubStory(String id) {
        for (com.google.gson.JsonElement e : StubServer.state().getAsJsonObject("wall").getAsJsonArray("stories")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void areaWallShowsStoriesAndAnAddedCommentComesBack() throws Exception {
        WallActivity wall = openFromDrawer();
        TestServer.await(() -> ids(wall.getStories()).equals(List.of("101", "102", "301")));
        // The seed data gives story 101 one comment, so a successful send makes it two, both on
        // the screen and in the stub.
        assertEquals(1, story(wall, "101").getComments());

        ((EditText) wall.getWindow().getDecorView().findViewWithTag("comment:101")).setText("Count me in");
        click(wall, "send:101");
        TestServer.await(() -> story(wall, "101").getComments() == 2);
        assertTrue(stubStory("101").get("comments").toString().contains("Count me in"));

        click(wall, "send:101");
        TextView status = wall.getWindow().getDecorView().findViewWithTag("status");
        TestServer.await(() -> "Empty comment".equals(status.getText().toString()));
        // The second send is refused with a status message, and the stub still holds exactly two
        // comments.
        assertEquals(2, stubStory("101").getAsJsonArray("comments").size());

        // Another area picked in the filter bar shows its wall.
        click(wall, "filters");
        click(wall, "area:1");
        TestServer.await(() -> ids(wall.getStories()).equals(List.of("103")));

        // The error of a comment sent just before the screen is closed is dropped.
        ActivityController<WallActivity> closing = Robolectric.buildActivity(WallActivity.class, wall.getIntent()).setup();
        TestServer.await(() -> !closing.get().getStories().isEmpty());
        // The click and the teardown run inside one block synchronized on StubServer.class, so
        // both finish before that monitor is released.
        synchronized (StubServer.class) {
            click(closing.get(), "send:101");
            closing.pause().stop().destroy();
        }
        // Waits until the request ends, then runs the main looper once, so any answer it posted
        // reaches the destroyed screen. The test passes if that raises nothing.
        TestServer.settle();
        TestServer.await(() -> true);
    }

    /**
     * One like makes 101 liked with two likes, and a second like takes the like back. The vote tag
     * ending in 2 targets the vote at index 1, and the stub records "2" for user u1. Each reaction
     * makes its story's count 1.
     */
    @Test
    public void likeVoteAndReactionChangeTheServerAndShow() throws Exception {
        WallActivity wall = open();
        click(wall, "like:101");
        TestServer.await(() -> story(wall, "101").isLiked() && story(wall, "101").getLikes() == 2);
        click(wall, "vote:101:2");
        TestServer.await(() -> {
            Vote no = story(wall, "101").getVotes().get(1);
            return no.getCount() == 1;
        });
        assertEquals("2", stubStory("101").getAsJsonObject("cast").get("u1").getAsString());
        click(wall, "react:101");
        TestServer.await(() -> story(wall, "101").getReactions() == 1);
        click(wall, "react:301");
        TestServer.await(() -> story(wall, "301").getReactions() == 1);
        click(wall, "like:101");
        TestServer.await(() -> !story(wall, "101").isLiked());
    }

    /**
     * For area 1 the first load returns an empty cache at once, and the network answer then shows
     * 103, which a second load returns from the cache. With the client code removed, area 2 still
     * comes from the cache, but the emptied screen stays empty after 300 ms and a looper run.
     */
    @Test
    public void cacheFirstThenNetworkAndNothingWithoutClientCode() throws Exception {
        WallActivity wall = open();
        WallPresenterImpl presenter = new WallPresenterImpl(wall);
        presenter.setView(wall);
        assertTrue(presenter.loadWall("1", "", 20, false, false).getStories().isEmpty());
        TestServer.await(() -> ids(wall.getStories()).equals(List.of("103")));
        assertEquals(List.of("103"), ids(presenter.loadWall("1", "", 20, false, false).getStories()));

        storage.remove(PreferenceKeys.clientCode("u1"));
        wall.showStories(new ArrayList());
        assertEquals(List.of("101", "102", "301"), ids(presenter.loadWall("2", "", 20, false, false).getStories()));
        Thread.sleep(300);
        TestServer.await(() -> true);
        assertTrue(wall.getStories().isEmpty());
    }

    /**
     * Choosing filter -2 on the screen caches that filter. Loading filter -11 with a page size of
     * 40 shows 102 but leaves no cache key. Filter 1 with a page size of 20 is cached and then
     * returned straight from the cache.
     */
    @Test
    public void filterChosenByIdAndOnlyPage20Cached() throws Exception {
        WallActivity wall = open();
        WallPresenterImpl presenter = new WallPresenterImpl(wall);
        presenter.setView(wall);

        click(wall, "filters");
        click(wall, "filter:-2");
        TestServer.await(() -> ids(wall.getStories()).equals(List.of("101")));
        assertNotNull(storage.buildFilteredWallKey("2", "-2", "u1"));

        presenter.loadWallWithFilter("2", "-11", 40, false, false);
        TestServer.await(() -> ids(wall.getStories()).equals(List.of("102")));
        assertNull(storage.buildFilteredWallKey("2", "-11", "u1"));

        presenter.loadWallWithFilter("2", "1", 20, false, false);
        TestServer.await(() -> ids(wall.getStories()).equals(List.of("101")));
        assertEquals(List.of("101"), ids(presenter.loadWallWithFilter("2", "1", 20, false, false).getStories()));
    }

    /**
     * A banner hidden through FeatureFlags before the wall opens is left out. Clicking a shown
     * banner starts a view intent to the stub's banner address with its id, and fetching that
     * address without following redirects must give the expected Location header.
     */
    @Test
    public void hiddenBannersAreLeftOutAndAClickOpensTheLink() throws Exception {
        FeatureFlags.hide(app, "b1");
        WallActivity wall = open();
        View root = wall.getWindow().getDecorView();
        TestServer.await(() -> root.findViewWithTag("banner:b2") != null);
        assertNull(root.findViewWithTag("banner:b1"));

        shadowOf(app).clearNextStartedActivities();
        click(wall, "banner:b2");
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().contains("/wall/banner?"));
        assertEquals("b2", link.getData().getQueryParameter("id"));
        HttpURLConnection hit = (HttpURLConnection) new URL(link.getDataString()).openConnection();
        hit.setInstanceFollowRedirects(false);
        assertEquals("https://menu.demo.example", hit.getHeaderField("Location"));
    }
}

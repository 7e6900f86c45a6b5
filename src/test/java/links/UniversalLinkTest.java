/*
 * Exercises UniversalLink under Robolectric against a test server that is started before and
 * stopped after each test, covering segment parsing, room URL generation, and the screen each
 * redirection opens. Links are built by link(...) from host, separator and segment-key constants
 * produced by StringDecoder, so the expectations follow whatever texts the decoder returns. open
 * signs in (or not) and builds a GrouperYWikiActivity that acts as the launching context. next
 * then reads the intents that activity started, in order.
 */
package links;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import app.base.BaseActivity;

import com.valtevel.woworker.beans.UniversalLink;
import com.valtevel.woworker.ui.external_content.ExternalContentWebviewActivity;
import com.valtevel.woworker.ui.wall.detail_post.DetailPostActivity;
import com.valtevel.woworker.ui.wall.wiki.grouper_ywiki.GrouperYWikiActivity;

import decoder.StringDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.TestServer;

/** Links are built from the code's own (placeholder) texts: app host, path separator, segment keys. */
@RunWith(RobolectricTestRunner.class)
public class UniversalLinkTest {
    private static final String SEP = d(226386549850447L);
    private static final String BASE = "https://" + d(226644247888207L);
    private static final String TYPE_7 = d(226880471089487L);
    private static final String TYPE_19 = d(227370097361231L);
    private static final String JSON = d(230209070743887L);
    private BaseActivity activity;

    /**
     * Negates n before handing it to StringDecoder.decode, so every constant in these tests is
     * written as the positive form of the argument the decoder receives.
     */
    private static String d(long n) {
        return StringDecoder.decode(-n);
    }

    /**
     * Puts the separator before the first segment and between the others, with none at the end.
     * For example, link(TYPE_7, "301") gives BASE + "/" + SEP + TYPE_7 + SEP + "301". With no
     * segments the result ends in the separator, because String.join of nothing is empty.
     */
    private static String link(String... segments) {
        return BASE + "/" + SEP + String.join(SEP, segments);
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * The sign-in runs before the activity is built, so the session already exists when setup()
     * runs.
     */
    private void open(boolean signedIn) throws Exception {
        if (signedIn) {
            TestServer.signIn(RuntimeEnvironment.getApplication(), TestServer.DEMO_USER);
        }
        activity = Robolectric.buildActivity(GrouperYWikiActivity.class).setup().get();
    }

    private Intent next() throws Exception {
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // The condition both fetches and records the next started intent, so the intent that made
        // it true is the one returned.
        TestServer.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A typed link the system delivers goes through the convert request, an id through the public detail, to the post. */
    @Test
    public void convertAndPublicDetailOpenThePost() throws Exception {
        open(true);
        // The JSON extra of the started intent carries the post's content, which is why the post's
        // text can be searched in it.
        new UniversalLink(BASE, link(TYPE_7, "301")).requestPublicDetailWall(activity, "s1");
        assertTrue(next().getStringExtra(JSON).contains("Office opening hours"));

        // The same link is also delivered as a system VIEW intent, and the intent resolved to
        // DetailPostActivity is checked for the same post.
        Intent intent = TestServer.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(link(TYPE_7, "301"))),
                DetailPostActivity.class.getName());
        assertTrue(intent.getStringExtra(JSON).contains("Office opening hours"));
    }

    @Test
    public void type19NeedsConvertibles() throws Exception {
        open(true);
        new UniversalLink(BASE, link(TYPE_19, "301")).redirection(activity);
        // Before the demo user's settings enable convertibles, a type-19 link only shows a dialog
        // and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("settings")
                .addProperty("convertibles_enabled", true);
        // Signing in again after editing the stub server's user record lets the app load the
        // changed settings before the second attempt.
        TestServer.signIn(activity, TestServer.DEMO_USER);
        new UniversalLink(BASE, link(TYPE_19, "301")).redirection(activity);
        assertEquals(DetailPostActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Segments are read on app hosts only; each key overwrites the type, the next segments give id and sub id. */
    @Test
    public void parsesAppLinksAndBuildsRoomLinks() {
        UniversalLink link = new UniversalLink(BASE, link(TYPE_7, "42", "9"));
        // The third segment "9" does not become the category, so the category id keeps its default
        // of "-1".
        assertEquals("7", link.getType());
        assertEquals("42", link.getId());
        assertEquals("-1", link.getCategoryid());
        // A second key after "42" replaces the type with "2", and the segment that follows it
        // becomes the id "9".
        link = new UniversalLink(BASE, link(TYPE_7, "42", d(227133874159951L), "9"));
        assertEquals("2", link.getType());
        assertEquals("9", link.getId());
        // On a host that is not the app's, segments are not read, so type and id keep their
        // default values.
        link = new UniversalLink(BASE, "https://example.com/" + SEP + TYPE_7 + SEP + "42");
        assertEquals(d(226403729719631L), link.getType());
        assertEquals(d(226395139785039L), link.getId());
        assertTrue(UniversalLink.isUrlApp(Uri.parse("https://" + d(226730147234127L) + "/x")));

        assertEquals(BASE + d(227589140693327L) + d(227597730627919L) + d(227623500431695L),
                new UniversalLink(BASE, d(227563370889551L), "r1").getGeneratedUrl());
        // A key that matches no known room link type yields a null generated URL.
        assertNull(new UniversalLink(BASE, "unknown", "r1").getGeneratedUrl());
    }

    /** Without a login: wiki links of the app open the wiki, other sites the browser (once), app paths the web view. */
    @Test
    public void redirectsWithoutLogin() throws Exception {
        open(false);
        // A single wiki segment on the app host opens the wiki screen, even without a login.
        new UniversalLink(BASE, link(d(228340759970127L))).redirection(activity);
        assertEquals(GrouperYWikiActivity.class.getName(), next().getComponent().getClassName());

        String outside = "https://example.com/" + d(228340759970127L);
        new UniversalLink(BASE, outside).redirection(activity);
        Intent intent = next();
        assertEquals(d(229972847542607L), intent.getAction());
        assertEquals(outside, intent.getDataString());
        // No second intent follows the one for the outside page.
        assertNull(shadowOf(activity).getNextStartedActivity());

        String page = link(TYPE_7, "42");
        new UniversalLink(BASE, page).redirection(activity);
        intent = next();
        assertEquals(ExternalContentWebviewActivity.class.getName(), intent.getComponent().getClassName());
        // The full link is passed to the web view screen in an extra, unchanged.
        assertEquals(page, intent.getStringExtra(d(230088811659599L)));
    }
}

/*
 * Drives MainLeftActivity against the stub server behind TestServer, signed in as the demo user
 * before each test, and then calls MainLeftInteractor directly with hand-made responses. launch
 * builds the screen and waits for the "do_login" preference to become true, which the tests treat
 * as the end of the login round. Tests that launch again reset it to false first, so the next wait
 * needs a fresh true. State is checked through per-user AppStorage keys, the stub server's JSON
 * state, and Robolectric's records of shown dialogs and started activities.
 */
package mainleft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtevel.woworker.R;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;
import com.valtevel.woworker.ui.login.login.LoginActivity;
import com.valtevel.woworker.ui.login.open_id.OpenIDLoginActivity;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.login.main.MainLeftInteractor;
import app.requests.RequestCore;
import app.strings.RequestFactory;
import chat.ChatPopupView;
import extras.ExtrasHandler;
import fragments.ContentFragment;
import openid.OpenIdProvider;
import prefs.PrefsHelper;
import storage.AppStorage;
import storage.PreferenceKeys;
import stubserver.StubServer;
import testsupport.TestServer;

/** The main-left screen against the stub server, then the interactor's rules. */
@RunWith(RobolectricTestRunner.class)
public class MainLeftTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppStorage storage = AppStorage.getInstance(context);
    /**
     * The signed-in user's id, used to build every per-user storage key and to look up what the
     * stub server received.
     */
    private String user;

    @Before
    public void signIn() throws Exception {
        TestServer.start();
        user = TestServer.signIn(context, TestServer.DEMO_USER).getId();
    }

    @After
    public void stop() {
        TestServer.stop();
    }

    private MainLeftActivity launch() throws Exception {
        MainLeftActivity activity = Robolectric.buildActivity(MainLeftActivity.class).setup().get();
        TestServer.await(() -> PrefsHelper.getBoolean(context, "do_login"));
        return activity;
    }

    private static String shownArea(MainLeftActivity activity) {
        // Throws if the container holds no fragment or one that is not a ContentFragment, so a
        // test fails at once instead of reading a wrong area.
        return ((ContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getArea().getId();
    }

    private static AlertDialog dialog() {
        // The most recently shown dialog; earlier ones are only reachable through
        // ShadowDialog.getShownDialogs().
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerOpensAreasAndBackGoesToTheFirst() throws Exception {
        // A screen closed before the sign-in answer (held back by the server's lock): the late answer changes nothing.
        synchronized (StubServer.class) {
            // The whole lifecycle, through destroy, runs while the lock is held, so the sign-in
            // answer can only arrive after the screen is gone.
            Robolectric.buildActivity(MainLeftActivity.class).setup().pause().stop().destroy();
        }
        // Once the lock is released, the server finishes and the main looper is idled so the late
        // answer is processed now. Clearing "do_login" afterwards makes launch wait for the new
        // screen's own login.
        TestServer.settle();
        shadowOf(Looper.getMainLooper()).idle();
        PrefsHelper.putBoolean(context, "do_login", false);
        MainLeftActivity activity = launch();
        ViewGroup rows = activity.findViewById(R.id.menu_items);
        // The drawer shows four rows; the row at index 2 opens area "3".
        assertEquals(4, rows.getChildCount());
        assertEquals("1", shownArea(activity));
        rows.getChildAt(2).performClick();
        TestServer.await(() -> "3".equals(shownArea(activity)));
        // The toolbar view's second child holds the area title.
        assertEquals("Meeting rooms", ((TextView) ((ViewGroup) activity.getToolbarHelper().getView()).getChildAt(1)).getText());
        // The title lists the company's areas by name; a picked one opens.
        activity.getToolbarHelper().getView().performClick();
        // Clicking the title opens a popup window whose content is the list of areas.
        ListView areas = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("General", ((TextView) areas.getAdapter().getView(0, null, areas)).getText().toString());
        areas.performItemClick(null, 0, 0);
        TestServer.await(() -> "1".equals(shownArea(activity)));
        // The first back press leaves area "1" on screen; only the second one finishes the
        // activity.
        activity.onBackPressed();
        TestServer.await(() -> "1".equals(shownArea(activity)));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanCachePromptDropsTheCacheAndLogsOut() throws Exception {
        // The stored last version "c9" appears in the server experiment's clean_cache list, which
        // triggers the prompt. The stored setting is seeded so the test can check that it gets
        // wiped.
        storage.putString(PreferenceKeys.lastVersion(), "c9");
        storage.putString(PreferenceKeys.serverExperiments(), "{\"clean_cache\":[\"c9\"]}");
        storage.putString(PreferenceKeys.storedSetting(user), "3");
        MainLeftActivity activity = Robolectric.buildActivity(MainLeftActivity.class).setup().get();
        // Shown at once while the screen is built, before any answer of the server.
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(activity::isFinishing);
        // Accepting the prompt removes both the per-user setting and the saved login before
        // LoginActivity is started.
        assertNull(storage.getString(PreferenceKeys.storedSetting(user)));
        assertNull(storage.getString(PreferenceKeys.savedLogin()));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userPictureOffersLogOutAfterAPrompt() throws Exception {
        MainLeftActivity activity = launch();
        // Waits until the what's-up answer is cached, so that round is over before the profile
        // picture is tapped.
        TestServer.await(() -> storage.getString(PreferenceKeys.whatsup(user)) != null);
        activity.findViewById(R.id.profile_image).performClick();
        // The item at position 1 asks for confirmation; the activity is still alive until the
        // positive button is pressed.
        dialog().getListView().performItemClick(null, 1, 1);
        assertFalse(activity.isFinishing());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(activity::isFinishing);
        assertNull(storage.getString(PreferenceKeys.savedLogin()));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whatsupIsCachedAndItsStatusShown() throws Exception {
        // Started for the account dialog, which waits for the what's-up answer.
        MainLeftActivity activity = Robolectric.buildActivity(MainLeftActivity.class,
                new Intent(context, MainLeftActivity.class).putExtra(ExtrasHandler.ACTION, ExtrasHandler.ACTION_ACCOUNT)).setup().get();
        TestServer.await(() -> storage.getString(PreferenceKeys.whatsup(user)) != null);
        // The ids of the read what's-up items are stored joined by "-".
        assertEquals("w1-w2", storage.getReadIds(user));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs(); // the unread items, the status, then the account
        // Each unread item shows as its title and body on separate lines, with a blank line
        // between items.
        assertEquals("Welcome\nWelcome to the Demo Company intranet.\n\nNew areas\nThe News and Support areas are open.",
                ((TextView) dialogs.get(dialogs.size() - 3).findViewById(android.R.id.message)).getText().toString());
        // The status dialog shows the first entry of the mainleft_wh_status string array.
        assertEquals(context.getResources().getStringArray(R.array.mainleft_wh_status)[0],
                ((TextView) dialogs.get(dialogs.size() - 2).findViewById(android.R.id.message)).getText().toString());
        assertTrue(dialog().isShowing() && dialog().getListView() != null);
        dialog().dismiss();

        // The drawer's company logo (an image the server serves): "dashboard" goes home, with no logout prompt.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_avatar).getVisibility());
        // The logo URL comes from the saved login response; the served bytes must decode as a
        // bitmap.
        byte[] logo = RequestCore.fetchBytes(ResponseLogin.load(context).getCompany().getLogoBn());
        assertNotNull(BitmapFactory.decodeByteArray(logo, 0, logo.length));
        activity.findViewById(R.id.drawer_avatar).performClick();
        AlertDialog account = dialog();
        // The dialog count is taken before item 0 is picked, so an unchanged count after the
        // dialog closes shows that no further prompt appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        account.getListView().performItemClick(null, 0, 0);
        TestServer.await(() -> !account.isShowing());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("1", shownArea(activity));
    }

    @Test
    public void openIdPageCodeSignsIn() throws Exception {
        String callback = "woworker://openid";
        // The provider URL points at the stub server's openid endpoint for this user, with the
        // callback as redirect_uri.
        Intent start = new Intent().putExtra(ExtrasHandler.ACTION, ExtrasHandler.ACTION_OPEN_ID).putExtra(ExtrasHandler.PROVIDER,
                new OpenIdProvider(RequestFactory.getServerUrl(context) + "/openid?user=" + user + "&redirect_uri=" + callback, callback));
        MainLeftActivity activity = Robolectric.buildActivity(MainLeftActivity.class, start).setup().get();
        TestServer.await(() -> PrefsHelper.getBoolean(context, "do_login"));
        // Resetting the flag lets the later wait detect the sign-in that the OpenID code triggers.
        PrefsHelper.putBoolean(context, "do_login", false);
        // After what's up; the working-hours intro comes first.
        Intent open = TestServer.nextStarted(() -> TestServer.forResult(shadowOf(activity).getNextStartedActivityForResult()),
                OpenIDLoginActivity.class.getName());
        OpenIDLoginActivity page = Robolectric.buildActivity(OpenIDLoginActivity.class, open).setup().get();
        // The web view loads the provider's page, which redirects to the callback with a code.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        // Redirects are turned off so the provider's Location header, the callback URL with its
        // code, can be read instead of followed.
        HttpURLConnection provider = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        provider.setInstanceFollowRedirects(false);
        // The page's WebViewClient intercepts the callback URL and returns true, handling it
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, provider.getHeaderField("Location")));
        // The page's result code and intent are fed back to the main screen as the result of the
        // intent that opened the page.
        shadowOf(activity).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TestServer.await(() -> PrefsHelper.getBoolean(context, "do_login"));
        // The stub server keeps issued codes in openid_codes; an empty map after sign-in shows
        // that the code was used up.
        assertEquals(0, StubServer.state().getAsJsonObject("openid_codes").size()); // used once
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedWhatsupBackdatesItsTimeByAnHour() throws Exception {
        // With no what's-up data on the server the request fails, and only its timestamp is
        // stored.
        StubServer.state().remove("whatsup");
        launch();
        TestServer.await(() -> storage.getString(PreferenceKeys.whatsupTimestamp(user)) != null
                && Long.parseLong(storage.getString(PreferenceKeys.whatsupTimestamp(user))) < System.currentTimeMillis() - 3500000);
        assertNull(storage.getString(PreferenceKeys.whatsup(user)));
    }

    @Test
    public void notificationsGiveTheBadgeAndTheCache() throws Exception {
        MainLeftActivity activity = launch();
        TextView badge = activity.findViewById(R.id.drawer_badge);
        // The badge shows the unread count from the server, and the same count is cached for the
        // user.
        TestServer.await(() -> "1".equals(badge.getText().toString()));
        assertEquals(1, storage.getNotifications(user, 1).getUnread());
    }

    @Test
    public void cacheOnlyOnStatusOneAndOnlyAfterLogin() throws Exception {
        MainLeftActivity activity = launch();
        // The screen's own notifications load must have been cached before the test overwrites
        // that cache.
        TestServer.await(() -> storage.getString(PreferenceKeys.alerts(user, 1)) != null);
        AtomicReference<String> previous = new AtomicReference<>();
        MainLeftInteractor interactor = new MainLeftInteractor(activity);
        // Only showNotifications is overridden, recording the cached body the interactor passes as
        // prev.
        interactor.setView(new MainLeftPresenter(activity) {
            @Override
            public void showNotifications(ResponseNotifications response, boolean forced, String prev) {
                previous.set(prev);
            }
        });
        storage.putString(PreferenceKeys.alerts(user, 1), "{\"status\":1,\"unread\":5}");
        // A status-0 response leaves the cache alone: the presenter receives the cached body, and
        // unread stays at 5.
        interactor.onNotificationsLoaded(new Gson().fromJson("{\"status\":0}", ResponseNotifications.class), "{\"status\":0}", null);
        assertEquals("{\"status\":1,\"unread\":5}", previous.get());
        assertEquals(5, storage.getNotifications(user, 1).getUnread());
        String body = "{\"status\":1,\"unread\":2}";
        // A status-1 body replaces the cache, so unread becomes 2.
        interactor.onNotificationsLoaded(new Gson().fromJson(body, ResponseNotifications.class), body, new Bundle());
        assertEquals(2, storage.getNotifications(user, 1).getUnread());

        previous.set(null);
        interactor.setLoginPending(false);
        interactor.requestCacheUpdate(false);
        // The half-second sleep and an await that always holds give any update time to arrive
        // before the test checks that none did.
        Thread.sleep(500);
        TestServer.await(() -> true);
        assertNull(previous.get());
        // With a login pending, the same call hands the cached status-1 body to the presenter.
        interactor.setLoginPending(true);
        interactor.requestCacheUpdate(false);
        TestServer.await(() -> previous.get() != null);
        assertEquals(body, previous.get());
    }

    @Test
    public void tokenRotatesAndIsMarkedSent() throws Exception {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The stored current token "A" and old token "Z" are seeded so the rotation can be checked
        // on both keys.
        storage.putString(PreferenceKeys.currentToken(user), "A");
        storage.putString(PreferenceKeys.oldToken(user), "Z");
        MainLeftActivity activity = launch();
        TestServer.await(() -> PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SENT_TOKEN", false));
        JsonObject sent = StubServer.pushSettings(user);
        // The previous current token becomes the old one sent to the server, and "Z" is dropped
        // from storage.
        assertEquals("A", sent.get("old").getAsString());
        assertEquals(token, sent.get("current").getAsString());
        assertEquals(token, storage.getString(PreferenceKeys.currentToken(user)));
        assertEquals("A", storage.getString(PreferenceKeys.oldToken(user)));

        // The same token again keeps the old one.
        MainLeftInteractor interactor = new MainLeftInteractor(activity);
        interactor.setView(new MainLeftPresenter(activity));
        // Registering the same token again does not rotate it, so the server's old token stays
        // "A".
        interactor.registerPushToken();
        TestServer.await(interactor::isTokenSent);
        assertEquals("A", StubServer.pushSettings(user).get("old").getAsString());
    }

    @Test
    public void pushShowsOnTheOpenScreenAndANewTokenIsSent() throws Exception {
        launch();
        // Waits until the first token has been sent, so the later check sees the change caused by
        // the new-token event only.
        TestServer.await(() -> PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SENT_TOKEN", false));
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // The service is found through the package manager from the messaging action, so the test
        // drives whichever service the manifest declares.
        Class<? extends Service> receiver = Class.forName(context.getPackageManager().resolveService(push, 0).serviceInfo.name)
                .asSubclass(Service.class);
        push.putExtra("type", "CHAT").putExtra("title", "Scheduler User").putExtra("message", "hello there")
                .putExtra("data", "{\"guid\":\"g1\",\"area_id\":\"1\",\"message\":\"hello there\",\"user\":{\"id\":\"u2\",\"name\":\"Scheduler User\"}}");
        // Each startCommand gets its own start id: 1 here and 2 for the token event.
        Robolectric.buildService(receiver, push).create().startCommand(0, 1);
        TestServer.await(ChatPopupView::isPopupShowing);

        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "renewed");
        Robolectric.buildService(receiver, token).create().startCommand(0, 2);
        TestServer.await(() -> "renewed".equals(StubServer.pushSettings(user).get("current").getAsString()));
    }

    @Test
    public void areaLookupById() throws Exception {
        MainLeftInteractor interactor = new MainLeftInteractor(launch());
        assertEquals("Meeting rooms", interactor.getCompanyArea("3", false).getName());
        // An id that matches no company area gives null rather than throwing.
        assertNull(interactor.getCompanyArea("a9", false));
    }
}

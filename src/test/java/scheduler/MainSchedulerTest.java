/*
 * Builds MainSchedulerActivity after a sign-in as TestServer.SCHEDULER_USER and checks its tabs,
 * toolbar menu, dialogs and started intents. The fields hold the application context, the
 * AppStorage instance and the signed-in user id, which per-user preference keys are built from.
 * Several tests write stored values through PrefsHelper or AppStorage before building the screen,
 * so those writes must come before setup. withText, shownTab and firstDialog read the resulting
 * view tree, fragment and dialogs.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.ui.main.scheduler.MainSchedulerActivity;
import com.valtevel.woworker.ui.settings.security.change_password.ChangePasswordActivity;
import com.valtevel.woworker.ui.share.ShareActivity;
import com.valtevel.woworker.ui.splash.SplashActivity;
import com.valtevel.woworker.ui.wall.wall.WallActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mentions.MentionsListener;
import prefs.PrefsHelper;
import storage.AppStorage;
import storage.PreferenceKeys;
import testsupport.TestServer;

/** The scheduler screen of the second demo account against the stub server, then its presenter's branches. */
@RunWith(RobolectricTestRunner.class)
public class MainSchedulerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared storage instance; tests write keys through it before building the screen so that the
     * screen reads them on start.
     */
    private final AppStorage storage = AppStorage.getInstance(context);
    /**
     * Id of the signed-in account, appended to per-user keys such as the password,
     * password-expiration and what's-up keys.
     */
    private String user;

    @Before
    public void signIn() throws Exception {
        TestServer.start();
        // The server must be running before signIn, and the login response's id is kept for the
        // per-user keys.
        user = TestServer.signIn(context, TestServer.SCHEDULER_USER).getId();
    }

    @After
    public void stop() {
        TestServer.stop();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; returns null
     * when none matches, so callers can poll it.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the fragment currently in the container and returns the id of the CompanyArea passed
     * to it under the "area" argument; this throws if no fragment has been added yet.
     */
    private static String shownTab(MainSchedulerActivity activity) {
        return ((CompanyArea) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getArguments().getSerializable("area")).getId();
    }

    /**
     * The first dialog shown during the test, cast to AlertDialog; it is the prompt the screen
     * raises first on start.
     */
    private static AlertDialog firstDialog() {
        return (AlertDialog) ShadowDialog.getShownDialogs().get(0);
    }

    @Test
    public void tabsMenuAndAlertsBadge() throws Exception {
        MainSchedulerActivity activity = Robolectric.buildActivity(MainSchedulerActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits until some view reading exactly "1" is visible, by which point the screen has
        // loaded and shows area 1.
        TestServer.await(() -> withText(root, "1") != null && withText(root, "1").getVisibility() == View.VISIBLE);
        assertEquals("1", shownTab(activity));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.notifications).isVisible()); // it has tab 3
        // Profile is shown for this account while notifications and working hours are hidden.
        assertTrue(menu.findItem(R.id.profile).isVisible());
        assertFalse(menu.findItem(R.id.working_hours).isVisible()); // no working hours for this company
        // Clicking the tab labelled Alerts switches the container to area 3, which is awaited
        // rather than checked at once.
        withText(root, "Alerts").performClick();
        TestServer.await(() -> "3".equals(shownTab(activity)));
        // No Play services here: no push token is sent, and the screen stays.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SENT_TOKEN", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aStoredLoginWithoutCompanyConfigOpensTheScreen() throws Exception {
        // Drops the company config from the saved login JSON, so the screen must start from a
        // login with no config and still not finish.
        JsonObject saved = JsonParser.parseString(storage.getString(PreferenceKeys.savedLogin())).getAsJsonObject();
        saved.remove("config");
        storage.putString(PreferenceKeys.savedLogin(), saved.toString());
        MainSchedulerActivity activity = Robolectric.buildActivity(MainSchedulerActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedClientCodeSignsInWithoutThePassword() throws Exception {
        // Overwrites this user's stored password with a wrong one, so do_login becoming true shows
        // the sign-in went ahead without the real password.
        PrefsHelper.putString(context, "user_pass" + user, "changed");
        MainSchedulerActivity activity = Robolectric.buildActivity(MainSchedulerActivity.class).setup().get();
        TestServer.await(() -> PrefsHelper.getBoolean(context, "do_login"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void whatsupItemsShowInADialog() throws Exception {
        Robolectric.buildActivity(MainSchedulerActivity.class).setup();
        // The what's-up items are stored under the user's key once fetched, which marks the point
        // at which their dialog has been shown.
        TestServer.await(() -> storage.getString(PreferenceKeys.whatsup(user)) != null);
        List<Dialog> shown = ShadowDialog.getShownDialogs(); // the unread items, then the status
        // The items are joined as title, newline, body, with a blank line between items, and this
        // dialog is the second-to-last shown because a status dialog follows it.
        assertEquals("Welcome\nWelcome to the Demo Company intranet.\n\nNew areas\nThe News and Support areas are open.",
                ((TextView) shown.get(shown.size() - 2).findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void passwordExpiryPromptLaterThenRenew() throws Exception {
        // A stored expiration date for the user makes the screen open with the expiry prompt as
        // its first dialog; the negative button is the later choice.
        PrefsHelper.putString(context, "password_expiration" + user, "2027-01-31");
        MainSchedulerActivity activity = Robolectric.buildActivity(MainSchedulerActivity.class).setup().get();
        firstDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServer.await(() -> !firstDialog().isShowing());
        int shown = ShadowDialog.getShownDialogs().size();
        // After the user chose later, a refresh must not raise the prompt again, so the dialog
        // count stays the same.
        activity.refreshData();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Raised directly here, the expired prompt's positive button must start
        // ChangePasswordActivity.
        activity.showPasswordExpired();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> true);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cleanCachePromptDropsTheCacheOnlyWhenConfirmed() throws Exception {
        // The last version c9 appears in the clean_cache list of the experiments, which makes the
        // screen ask about clearing the cache; the stored setting 3 is the marker checked
        // afterwards.
        storage.putString(PreferenceKeys.lastVersion(), "c9");
        storage.putString(PreferenceKeys.serverExperiments(), "{\"clean_cache\":[\"c9\"]}");
        storage.putString(PreferenceKeys.storedSetting(user), "3");
        Robolectric.buildActivity(MainSchedulerActivity.class).setup();
        firstDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServer.await(() -> !firstDialog().isShowing());
        // Declining keeps the marker.
        assertEquals("3", storage.getString(PreferenceKeys.storedSetting(user)));

        // Clears the recorded dialogs so that firstDialog returns the second screen's prompt and
        // not the one already declined.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainSchedulerActivity.class).setup();
        firstDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming removes the marker from storage.
        TestServer.await(() -> storage.getString(PreferenceKeys.storedSetting(user)) == null);
    }

    @Test
    public void sharedContentResult1001OpensTheWall() throws Exception {
        // Shared from another app: the launcher hands it on to the scheduler screen.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello").putExtra("share_type", "text");
        // The launcher receives the ACTION_SEND intent and starts the scheduler screen; that
        // intent is taken from the application's shadow.
        Robolectric.buildActivity(SplashActivity.class, send.setClass(context, SplashActivity.class)).setup();
        MainSchedulerActivity activity = Robolectric.buildActivity(MainSchedulerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The scheduler first passes the shared text to ShareActivity for a result.
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Result code 1001 carrying share_content makes the scheduler open the wall with the same
        // content and set the intent_consumed flag.
        shadowOf(activity).receiveResult(share, 1001, new Intent().putExtra("share_content",
                new MentionsListener("hello", null, null, false, false, false, null)));
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("hello", ((MentionsListener) wall.getSerializableExtra("share_content")).getText());
        assertTrue(PrefsHelper.getBoolean(context, "intent_consumed"));
    }
}

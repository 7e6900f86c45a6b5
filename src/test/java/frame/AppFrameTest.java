/*
 * Robolectric tests of the app's shared activity behaviour, the launcher and the login screen,
 * each run against a freshly started stub server. Tests change stub server state or the stored
 * login settings, build an activity, then read the intents it started through nextStarted, which
 * takes them one at a time from the application's queue, or the dialogs it showed through
 * ShadowDialog. LoginActivity serves as the screen for checking the frame's error handling,
 * progress dialog, toolbar, status bar and live events.
 */
package frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtevel.woworker.AndroidApplication;
import com.valtevel.woworker.R;
import com.valtevel.woworker.ui.login.login.LoginActivity;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.ui.main.scheduler.MainSchedulerActivity;
import com.valtevel.woworker.ui.maintenance.MaintenanceActivity;
import com.valtevel.woworker.ui.reports.add_ticket.AddTicketActivity;
import com.valtevel.woworker.ui.settings.security.change_password.ChangePasswordActivity;
import com.valtevel.woworker.ui.splash.SplashActivity;
import com.valtevel.woworker.ui.wall.meetting_room.dialo_invitation.MeetingRoomInvitationDialog;
import com.valtevel.woworker.utils.exceptions.AuthorizationException;
import com.valtevel.woworker.utils.exceptions.ConnectionServiceException;
import com.valtevel.woworker.utils.exceptions.ServiceBadResponseException;
import com.valtevel.woworker.utils.exceptions.VersionRequirementException;

import decoder.StringDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import chat.ChatPopupView;
import storage.AppStorage;
import storage.PreferenceKeys;
import stubserver.StubServer;
import testsupport.TestServer;

/** The app frame (BaseActivity), the launcher and login, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AppFrameTest {
    /**
     * The application whose shadow collects every started activity intent.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // No one is signed in here; tests that need a session call TestServer.signIn themselves.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestServer.stop();
        // The maintenance flag is static, so it is reset to keep one test's maintenance state from
        // reaching the next.
        MaintenanceActivity.setMaintenanceActive(false);
    }

    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // Each call consumes one intent from the queue, so consecutive calls return activities in
        // the order they were started.
        TestServer.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private LoginActivity signInOnScreen(String user, String password) {
        return signInOnScreen(new Intent(app, LoginActivity.class), user, password);
    }

    /**
     * Building from a given intent lets a test continue with an intent the app itself started,
     * such as a share the launcher passed on.
     */
    private LoginActivity signInOnScreen(Intent start, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // The click sends the login request; tests read its outcome from the started intents.
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Changes the stored login's settings, as a new login answer would. */
    private void storeSettings(String key, Object value) {
        AppStorage storage = AppStorage.getInstance(app);
        // Expects a saved login holding a settings object, so tests call this after signing in.
        JsonObject login = JsonParser.parseString(storage.getString(PreferenceKeys.savedLogin())).getAsJsonObject();
        JsonObject settings = login.getAsJsonObject("settings");
        // Only numbers and strings are handled; any other value fails the cast to String.
        if (value instanceof Number) {
            settings.addProperty(key, (Number) value);
        } else {
            settings.addProperty(key, (String) value);
        }
        storage.putString(PreferenceKeys.savedLogin(), login.toString());
    }

    private static String dialogMessage() {
        // Reads the message view of the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherOpensTheMainScreenByMenuType() throws Exception {
        // With no saved login the launcher goes to the login screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        TestServer.signIn(app, TestServer.SCHEDULER_USER);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A signed-in scheduler user is sent to the scheduler main screen instead.
        assertEquals(MainSchedulerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginStoresTheAnswerAndWrongPasswordLogsOut() throws Exception {
        // Another app's share reaches the login screen through the launcher; a wrong password keeps it.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_SEND).setClass(app, SplashActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared note")).setup();
        // The launcher's first started intent is the login screen carrying the shared text; that
        // intent starts the screen that tries the wrong password.
        signInOnScreen(nextStarted(), TestServer.DEMO_USER, "wrong");
        Intent again = nextStarted();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // The failed login leaves no saved login behind.
        assertNull(AppStorage.getInstance(app).getString(PreferenceKeys.savedLogin()));

        signInOnScreen(again, TestServer.DEMO_USER, TestServer.PASSWORD);
        Intent main = nextStarted();
        assertEquals(MainLeftActivity.class.getName(), main.getComponent().getClassName());
        // Action and text are joined so one assertion checks that both survive the login.
        assertEquals(Intent.ACTION_SEND + " Shared note", main.getAction() + " " + main.getStringExtra(Intent.EXTRA_TEXT));
        // A successful login stores the user's id.
        assertEquals("u1", AppStorage.getInstance(app).getString(PreferenceKeys.userIdKey()));
    }

    @Test
    public void passwordCheckOpensChangePasswordForARejectedClientCode() throws Exception {
        // The first stub user is the demo user, whose code type the server will now report as 2.
        JsonObject demo = StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
        demo.addProperty("code_type", 2);
        signInOnScreen(TestServer.DEMO_USER, TestServer.PASSWORD);
        String first = nextStarted().getComponent().getClassName();
        // Both screens start but in no fixed order; the ternary puts ChangePasswordActivity first
        // either way, so with MainLeftActivity first the string is second plus first.
        assertEquals(ChangePasswordActivity.class.getName() + MainLeftActivity.class.getName(),
                first.equals(MainLeftActivity.class.getName())
                        ? nextStarted().getComponent().getClassName() + first
                        : first + nextStarted().getComponent().getClassName());

        // With code type 1 only one screen may start.
        demo.addProperty("code_type", 1);
        shadowOf(app).clearNextStartedActivities();
        signInOnScreen(TestServer.DEMO_USER, TestServer.PASSWORD);
        nextStarted();
        // The always-true wait lets pending work run, so a late second start would be queued
        // before the null check.
        TestServer.await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bannerShowsModeAndQuarantineTexts() throws Exception {
        TestServer.signIn(app, TestServer.DEMO_USER);
        // A mode of 1 and a quarantine flag of 1, each with its message, are both expected in the
        // banner.
        storeSettings("mode", 1);
        storeSettings("mode_msg", "Closed tonight");
        storeSettings("quarantined", 1);
        storeSettings("quarantine_msg", "Stay home");
        // The banner is read from a screen built after the settings were changed.
        TextView banner = Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.banner_text);
        TestServer.await(() -> banner.getText().length() > 0);
        String text = banner.getText().toString();
        assertTrue(text, text.contains("Closed tonight") && text.contains("Stay home"));
        // The banner must not begin with the text StringDecoder gives for this number.
        assertFalse(text.startsWith(StringDecoder.decode(-572054107767119L)));

        // With mode 0 and an empty quarantine message neither text may show, even though
        // quarantined is still 1.
        storeSettings("mode", 0);
        storeSettings("quarantine_msg", "");
        TextView plain = Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.banner_text);
        // Waits for the banner to get some text before checking that the old messages are gone.
        TestServer.await(() -> plain.getText().length() > 0);
        assertFalse(plain.getText().toString().contains("Closed tonight"));
        assertFalse(plain.getText().toString().contains("Stay home"));
    }

    @Test
    public void maintenanceModeRoutesBothWays() throws Exception {
        TestServer.signIn(app, TestServer.SCHEDULER_USER);
        // Mode 2 sends a signed-in user to the maintenance screen, with mode_msg carried in the
        // intent's extras.
        storeSettings("mode", 2);
        storeSettings("mode_msg", "Back at noon");
        Robolectric.buildActivity(LoginActivity.class).setup();
        Intent maintenance = nextStarted();
        assertEquals(MaintenanceActivity.class.getName(), maintenance.getComponent().getClassName());
        assertTrue(maintenance.getExtras().toString().contains("Back at noon"));

        // Once mode is back to 0 the next screen goes to the user's main screen and the static
        // flag is cleared.
        storeSettings("mode", 0);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(MainSchedulerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(MaintenanceActivity.isMaintenanceActive());
    }

    @Test
    public void handleErrorBranches() throws Exception {
        TestServer.signIn(app, TestServer.DEMO_USER);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // A bad response with code 0 shows only its message; a non-zero code such as 57 is added
        // to the text.
        screen.handleError(new ServiceBadResponseException("Bad data", 0));
        assertEquals("Bad data", dialogMessage());
        screen.handleError(new ServiceBadResponseException("Bad data", 57));
        assertTrue(dialogMessage().contains("57"));
        // A connection failure shows a dialog whose text is not checked.
        screen.handleError(new ConnectionServiceException("offline"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The static update state is zeroed first so the value 1 proves the version error set it.
        AndroidApplication.updateState = 0;
        screen.handleError(new VersionRequirementException("update"));
        assertEquals(1, AndroidApplication.updateState);

        // An authorization error clears the saved login and returns to the login screen.
        screen.handleError(new AuthorizationException("expired"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(AppStorage.getInstance(app).getString(PreferenceKeys.savedLogin()));
    }

    /** The loading dialog's label sends the log; the dialog still closes when the work ends. */
    private static void sendTheLogWhileLoading(LoginActivity screen) throws Exception {
        // The dialog appears after a delay, so the wait polls until it is showing.
        screen.showProgressDialogDelayed();
        TestServer.await(() -> screen.progressDialog.isShowing());
        Dialog shown = screen.progressDialog;
        // The label is a private field of dialogs.ProgressDialog read by reflection, so
        // screen.progressDialog must be of that class.
        java.lang.reflect.Field label = dialogs.ProgressDialog.class.getDeclaredField("actionView");
        label.setAccessible(true);
        ((TextView) label.get(shown)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work started by the confirm button runs before the dialog
        // is hidden.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.hideProgressDialog();
        assertFalse(shown.isShowing());
    }

    @Test
    public void progressToolbarAndSessionErrorDialog() throws Exception {
        // Before a sign-in, then signed in.
        sendTheLogWhileLoading(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // After the run without a session, the same steps are repeated signed in.
        TestServer.signIn(app, TestServer.DEMO_USER);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        sendTheLogWhileLoading(screen);

        screen.setToolbarTitleOnly("Areas");
        assertEquals("Areas", screen.getSupportActionBar().getTitle().toString());
        // The colour is a full ARGB int and must be read back unchanged from the window.
        screen.setStatusBarColor(0xff102030);
        assertEquals(0xff102030, screen.getWindow().getStatusBarColor());

        // A session error offers a report; confirming starts AddTicketActivity with the id T1 in
        // its extras.
        screen.onSessionError("T1");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent ticket = nextStarted();
        assertEquals(AddTicketActivity.class.getName(), ticket.getComponent().getClassName());
        assertTrue(ticket.getExtras().toString().contains("T1"));
    }

    @Test
    public void liveEventsShowTheChatPopupAndTheInvitation() throws Exception {
        TestServer.signIn(app, TestServer.DEMO_USER);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JsonObject message = JsonParser.parseString(
                "{\"guid\":\"g1\",\"message\":\"hello there\",\"user\":{\"id\":\"u2\",\"name\":\"Scheduler User\"}}")
                .getAsJsonObject();
        // A deletion and a live signal from the other bring no popup; the new message does.
        JsonObject deleted = message.deepCopy();
        // deepCopy keeps these copies at guid g1 even after the original's guid is changed below.
        deleted.addProperty("deleted", 1);
        deleted.addProperty("message", "removed");
        JsonObject signal = message.deepCopy();
        signal.addProperty("type", 1);
        signal.addProperty("message", "recording");
        StubServer.pushEvent("u1", "CHAT", deleted);
        StubServer.pushEvent("u1", "CHAT", signal);
        // A new guid makes the last event a distinct message from the deleted and signal copies.
        message.addProperty("guid", "g2");
        StubServer.pushEvent("u1", "CHAT", message);
        // Only this third event is expected to bring up the popup.
        TestServer.await(ChatPopupView::isPopupShowing);
        TextView text = screen.getWindow().getDecorView().findViewById(R.id.chat_popup_text);
        assertEquals("hello there", text.getText().toString());
        // Advancing the main looper five seconds must be enough for the popup to hide on its own.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(ChatPopupView.isPopupShowing());

        // An invitation event starts MeetingRoomInvitationDialog with the room id as an extra.
        StubServer.pushEvent("u1", "MEETING_INVITATION", JsonParser.parseString("{\"room\":\"r1\"}").getAsJsonObject());
        Intent invitation = nextStarted();
        assertEquals(MeetingRoomInvitationDialog.class.getName(), invitation.getComponent().getClassName());
        assertEquals("r1", invitation.getStringExtra("room"));
    }
}

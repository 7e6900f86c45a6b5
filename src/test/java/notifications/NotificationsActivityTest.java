/*
 * Signs in as the planner account, opens the scheduler screen and uses its notifications menu item
 * to launch NotificationsActivity, then taps rows, mute icons and dialogs and checks what the stub
 * server saved. The activity field is filled once in setUp. row and find walk the live view tree,
 * and setting reads the server's current JSON state, so each await re-reads them until a change
 * arrives. setUp has to wait for the menu item to become visible and then for the rows to appear
 * before any test can look a row up.
 */
package notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.notifications.NotificationRowView;
import app.strings.ResourceHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valtevel.woworker.R;
import com.valtevel.woworker.ui.main.scheduler.MainSchedulerActivity;
import com.valtevel.woworker.ui.notifications.NotificationsActivity;

import decoder.StringDecoder;

import java.util.function.Predicate;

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

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
    /**
     * The notifications screen built from the intent that the scheduler's menu action started; row
     * searches its decor view.
     */
    private NotificationsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the sign-in so that the sign-in and the screens built below have the stub
        // server to talk to.
        TestServer.start();
        TestServer.signIn(RuntimeEnvironment.getApplication(), "planner@demo.example");
        // The scheduler screen's menu item, shown to an account without tab 3.
        MainSchedulerActivity scheduler = Robolectric.buildActivity(MainSchedulerActivity.class).setup().get();
        Menu menu = ((Toolbar) scheduler.findViewById(R.id.toolbar)).getMenu();
        // The item's visibility is only awaited, not assumed, so the action below runs only after
        // the item has been shown.
        TestServer.await(() -> menu.findItem(R.id.notifications).isVisible());
        // Firing the item makes the scheduler start the notifications screen, and the shadow keeps
        // that intent so the next line can build the activity from it.
        menu.performIdentifierAction(R.id.notifications, 0);
        activity = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(scheduler).getNextStartedActivity()).setup().get();
        // Rows come from the server, and row returns null until they exist, so the tests start
        // only once one known row is present.
        TestServer.await(() -> row("Invitations") != null);
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's setUp starts a fresh one.
        TestServer.stop();
    }

    /** Mute flips on every tap of the same row, and the popup's toggle option turns it off; all saved. */
    @Test
    public void muteAndToggleAreSaved() throws Exception {
        // Two taps on the same row's icon are checked one at a time: the server must show muted 1
        // before the second tap, then 0 after it.
        NotificationRowView posts = row("New posts");
        posts.findViewById(R.id.mute_icon).performClick();
        TestServer.await(() -> setting("wall_posts").get("muted").getAsInt() == 1);
        posts.findViewById(R.id.mute_icon).performClick();
        TestServer.await(() -> setting("wall_posts").get("muted").getAsInt() == 0);
        TestServer.settle(); // both answers come before the toggle's, which then sets the rows

        // Tapping the row itself, not its icon, opens the popup whose options include the toggle.
        row("New posts").performClick();
        // The toggle option's label comes from the app's resources through the decoder and is
        // matched against the popup's visible texts.
        String toggle = ResourceHelper.getString(StringDecoder.decode(-44524749635919L));
        // Searches only the latest dialog's window, so a TextView elsewhere on the screen with the
        // same text cannot be clicked.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && toggle.equals(((TextView) v).getText().toString())).performClick();
        // Once the setting is disabled, the row's mute icon turns INVISIBLE rather than GONE,
        // which is why INVISIBLE is the exact state awaited.
        TestServer.await(() -> setting("wall_posts").get("disabled").getAsInt() == 1);
        TestServer.await(() -> row("New posts").findViewById(R.id.mute_icon).getVisibility() == View.INVISIBLE);
    }

    /** A row under a setting that is off or muted is locked and names it; turning the parent on frees it. */
    @Test
    public void parentsLockRows() throws Exception {
        // Messages starts with its toggle off because its parent setting is off.
        NotificationRowView messages = row("Messages");
        assertFalse(((CompoundButton) messages.findViewById(R.id.toggle)).isChecked());
        messages.performClick();
        // The lock dialog's message names the parent that blocks the row, here Chats.
        assertTrue(message().contains("Chats"));

        // Muting a locked row is refused with a dialog naming the Events parent, and the server's
        // muted value stays 0.
        row("Invitations").findViewById(R.id.mute_icon).performClick();
        assertTrue(message().contains("Events"));
        assertEquals(0, setting("event_invites").get("muted").getAsInt());

        // Switching the parent Chats on is saved as disabled 0, after which the Messages row
        // unlocks and shows its toggle checked.
        row("Chats").findViewById(R.id.toggle).performClick();
        TestServer.await(() -> setting("chat").get("disabled").getAsInt() == 0);
        TestServer.await(() -> ((CompoundButton) row("Messages").findViewById(R.id.toggle)).isChecked());
    }

    /**
     * Reads the standard message TextView of the most recent dialog; with no dialog shown,
     * getLatestDialog gives null and this throws.
     */
    private String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Matches on the start of the label, so extra text after the name still matches, and the first
     * match in depth-first order wins.
     */
    private NotificationRowView row(String name) {
        return (NotificationRowView) find(activity.getWindow().getDecorView(), v -> v instanceof NotificationRowView
                && ((TextView) v.findViewById(R.id.label)).getText().toString().startsWith(name));
    }

    /**
     * Depth-first pre-order search: a view is tested before its children, so a matching ViewGroup
     * is returned without looking inside it, and null means no view matched.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        // For a view that is not a ViewGroup the condition is false at once, so leaves end the
        // recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Scans the u3 array under notification_settings in the stub server's live state and returns
     * the entry whose id matches, or null if there is none.
     */
    private static JsonObject setting(String id) {
        for (JsonElement e : StubServer.state().getAsJsonObject("notification_settings").getAsJsonArray("u3")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

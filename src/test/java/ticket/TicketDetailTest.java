/*
 * Drives the ticket detail screen against the stub server, signed in as the demo user. The tests
 * check that each ticket action shows its result, that a document is signed with a PIN and then
 * saved and shared, and that a failed write is reported as an error. They also check that offline
 * opens fall back to the cache by ticket and by level, and that the progress loader appears only
 * for some actions. Helpers walk the window's view tree to find buttons by label and to read text.
 * Every wait runs the main looper through TestServer.await until the expected text appears or 30
 * seconds pass.
 */
package ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.files.DocumentWriter;

import com.google.gson.JsonObject;
import com.valtevel.woworker.ui.reports.detail_ticket.DetailTicketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.file.Files;

import decoder.StringDecoder;

import stubserver.StubServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TicketDetailTest {
    private DetailTicketActivity activity;

    /**
     * The order matters: start resets the shared statics and points the server setting at fresh
     * seed data, and only then can signIn store the login that the screen reads.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.signIn(RuntimeEnvironment.getApplication(), TestServer.DEMO_USER);
    }

    /**
     * Stopping first waits until no request runs, so a late answer cannot run inside the next
     * test.
     */
    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Each tap waits for the text its action should produce before the next tap, so all steps act
     * in turn on the same ticket T1001.
     */
    @Test
    public void ticketChangesWithEachAction() throws Exception {
        // A ticket link (the segment of type -8, then the code) from the system goes through the convert request.
        String sep = StringDecoder.decode(-226386549850447L);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + StringDecoder.decode(-226644247888207L)
                + "/" + sep + StringDecoder.decode(-227267018146127L) + sep + "T1001"));
        activity = Robolectric.buildActivity(DetailTicketActivity.class,
                TestServer.deliver(link, DetailTicketActivity.class.getName())).setup().get();
        await("Laptop does not start · Open");
        assertTrue(screen().contains("Category: Hardware"));
        assertFalse(screen().contains("No ticket to show."));
        // Fills every EditText of the window with the comment, and the Comment tap then has to
        // show it under the demo user's name.
        type(activity.getWindow().getDecorView(), "It beeps twice.");
        tap("Comment", "Demo User: It beeps twice.");
        tap("Take → In progress", "Laptop does not start · In progress");
        tap("Next level", "Level 2");
        // Closing asks for text in a form dialog, and the closed state is checked only after the
        // closing comment appears on the screen.
        AlertDialog form = tapForDialog("Close → Closed");
        type(form.getWindow().getDecorView(), "New power supply");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("Demo User: New power supply");
        assertTrue(screen().contains("· Closed"));
        // The newlines are needed because text() ends each visible TextView with one, so this
        // matches only a view that holds exactly the title.
        tap("Preview", "\nLaptop does not start\n");
        tap("Verifier", "Verifier: Ana Verifier (verifier@demo.example)");
    }

    /**
     * Picks the first signature in the list, signs with a PIN, and downloads. The saved file's
     * bytes and the shared stream must both equal the document content held in the stub state.
     */
    @Test
    public void signsWithPinAndSavesTheDocument() throws Exception {
        open(-1, "repair_order.pdf");
        tapForDialog("Signatures").getListView().performItemClick(null, 0, 0);
        await("Demo User (company certificate)");
        AlertDialog pin = tapForDialog("Sign");
        type(pin.getWindow().getDecorView(), "1234");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("The document is signed.");
        // The signed message alone is not enough: the Sign button must also be gone once signing
        // succeeds.
        TestServer.await(() -> find(activity.getWindow().getDecorView(), "Sign") == null);
        tap("Download", "Saved: repair_order.pdf");
        String content = document().get("content").getAsString();
        assertEquals(content, new String(Files.readAllBytes(
                new DocumentWriter(activity).getFile("repair_order.pdf").toPath()), "UTF-8"));
        // Shared as the saved file, through the app's documents provider.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Other started intents are skipped until a chooser appears, and the intent being shared
        // is taken from the chooser's EXTRA_INTENT.
        Intent share = TestServer.nextStarted(shadowOf(activity)::getNextStartedActivity, Intent.ACTION_CHOOSER)
                .getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is opened through the content resolver, so the document provider must map its
        // uri back to the saved file.
        try (InputStream in = activity.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(content, new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * After a rejected PIN the screen shows the document error, and the Sign button stays so the
     * user can try again.
     */
    @Test
    public void wrongPinShowsTheDocumentError() throws Exception {
        open(-1, "repair_order.pdf");
        tapForDialog("Signatures").dismiss();
        AlertDialog pin = tapForDialog("Sign");
        type(pin.getWindow().getDecorView(), "0000");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("repair_order.pdf could not be processed.");
        assertTrue(find(activity.getWindow().getDecorView(), "Sign") != null);
    }

    /**
     * The stub state is changed before the screen opens, so the download tries to write under a
     * folder that does not exist. The screen must show the error text for that name and never a
     * "Saved:" line.
     */
    @Test
    public void failedWriteIsAnErrorNotASave() throws Exception {
        String name = "no_such_folder/repair_order.pdf";
        document().addProperty("name", name);
        document().addProperty("signed", true);
        open(-1, name);
        // The expected text is the file name followed by a decoded suffix.
        tap("Download", name + StringDecoder.decode(-532742272106831L));
        assertFalse(screen().contains("Saved:"));
    }

    /**
     * Level -1 loads the whole ticket, and the action and level change write both caches before
     * the server stops. Offline, levels -1 and 2 come from the cache, while level 3 was never
     * cached and shows the error with no ticket text. After the restart the seed data is fresh, so
     * the refresh shows "Open" again rather than "In progress".
     */
    @Test
    public void cachesByGuidAndByLevel() throws Exception {
        open(-1, "· Open");
        tap("Take → In progress", "· In progress");
        tap("Next level", "Level 2");
        activity.finish();
        StubServer.stop();
        // Offline: the ticket comes from the cache, the whole one and the one of its level.
        open(-1, "· In progress");
        assertTrue(screen().contains("Level 1"));
        open(2, "Level 2");
        open(3, "The ticket could not be loaded.");
        assertFalse(screen().contains("Laptop"));
        // Back online, a refresh shows the ticket and ends the error.
        TestServer.start();
        TestServer.signIn(RuntimeEnvironment.getApplication(), TestServer.DEMO_USER);
        tap("Refresh", "Laptop does not start · Open");
        assertFalse(screen().contains("could not be loaded"));
    }

    /**
     * Clearing the progress message gives a baseline text. Opening the Signatures list and going
     * to the next level must each change it, while opening the Sign dialog must leave it
     * unchanged.
     */
    @Test
    public void loaderOnlyWhenAsked() throws Exception {
        open(-1, "· Open");
        activity.setProgressMessage("");
        String idle = progressText();
        tapForDialog("Signatures").dismiss();
        assertNotEquals(idle, progressText());
        activity.setProgressMessage("");
        tapForDialog("Sign").dismiss();
        assertEquals(idle, progressText());
        tap("Next level", "Level 2");
        assertNotEquals(idle, progressText());
    }

    /**
     * The level goes straight into EXTRA_LEVEL, and -1 is used for the whole ticket. Waiting for
     * the expected text makes each call an assertion as well.
     */
    private void open(int level, String expected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailTicketActivity.class)
                .putExtra(DetailTicketActivity.EXTRA_CODE, "T1001").putExtra(DetailTicketActivity.EXTRA_LEVEL, level);
        activity = Robolectric.buildActivity(DetailTicketActivity.class, intent).setup().get();
        await(expected);
    }

    /**
     * Returns the first document of the first ticket in the stub state. Tests change its fields
     * before the screen loads it.
     */
    private JsonObject document() {
        return StubServer.state().getAsJsonArray("tickets").get(0).getAsJsonObject()
                .getAsJsonArray("documents").get(0).getAsJsonObject();
    }

    private void tap(String label, String expected) throws Exception {
        click(label);
        await(expected);
    }

    /**
     * Remembers the latest dialog before the click, so an AlertDialog left from an earlier step
     * does not count. It then waits for a different dialog that is an AlertDialog.
     */
    private AlertDialog tapForDialog(String label) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        click(label);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for a shown button with exactly this label that is also enabled, so a disabled button
     * is retried until it is enabled or the wait times out.
     */
    private void click(String label) throws InterruptedException {
        Button[] button = new Button[1];
        // A one-element array lets the lambda keep the button it found.
        TestServer.await(() -> (button[0] = find(activity.getWindow().getDecorView(), label)) != null
                && button[0].isEnabled());
        button[0].performClick();
    }

    private void await(String expected) throws InterruptedException {
        TestServer.await(() -> screen().contains(expected));
    }

    /**
     * The trim drops the newline that text() adds after each TextView, so the before and after
     * values compare only the message.
     */
    private String progressText() {
        return text(activity.progressDialog.getWindow().getDecorView()).trim();
    }

    private String screen() {
        return text(activity.getWindow().getDecorView());
    }

    /**
     * A visible TextView gives its text and a newline, and since a Button is a TextView its label
     * counts too. An EditText gives nothing, so typed input never satisfies a wait. A ViewGroup
     * that is not visible hides its whole subtree.
     */
    private static String text(View view) {
        if (view instanceof TextView && !(view instanceof EditText)) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Searches depth first in child order and returns the first match. isShown also rejects a
     * button whose parent is hidden.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the text of every EditText under the view, not only the first one.
     */
    private static void type(View view, String text) {
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                type(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

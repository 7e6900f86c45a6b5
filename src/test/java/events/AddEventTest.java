/*
 * Exercises AddEventActivity for the News area against the stub server, and the wall that opens
 * it. Each form is built from AddEventPresenter.newIntent with a category and an optional story to
 * edit; its fields come from a private binding read by reflection. Date and time dialogs, list
 * selectors and the invitation screen are driven through Robolectric's shadows. start peeks at a
 * screen started for a result and giveBack passes its result back, so the two are called in that
 * order. Results are checked in the server's stored wall stories, found by title.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.ui.events.event_create.AddEventActivity;
import com.valtevel.woworker.ui.events.event_list_selector.AddEventListSelectorActivity;
import com.valtevel.woworker.ui.events.invitation_coworkers.InvitationCoworkerActivity;
import com.valtevel.woworker.ui.wall.wall.WallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import databinding.ActivityAddEventBinding;
import decoder.StringDecoder;
import eventcreate.AddEventPresenter;
import stubserver.StubServer;
import testsupport.TestServer;

/** The event form against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AddEventTest {
    /**
     * The Robolectric application, used to sign in, build intents and read string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The News area, id 2, that every form and the wall are opened for.
     */
    private final CompanyArea area = new Gson().fromJson("{\"id\":\"2\",\"name\":\"News\"}", CompanyArea.class);

    /**
     * Each test gets a running stub server and the demo user signed in.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.signIn(context, TestServer.DEMO_USER);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void createdEventIsStoredOnTheAreaWall() throws Exception {
        AddEventActivity form = open("{\"id\":\"k1\"}", null);
        ActivityAddEventBinding b = binding(form);
        // Type position 1 and location position 2 show "Meeting" and "Online" and are stored as
        // ids t2 and l3, one higher than each position.
        choose(form, b.eventTypeButton, 1);
        choose(form, b.locationButton, 2);
        assertEquals("Meeting", b.eventTypeText.getText().toString());
        assertEquals("Online", b.locationText.getText().toString());
        b.titleInput.setText("Team lunch");
        b.descriptionInput.setText("At noon");
        // Start two days ahead at 12:00 and no end date; the event is stored with eventDateFinish
        // null.
        pick(b.startDateButton, 2, 12);
        b.saveButton.performClick();
        // The form finishes once the server has the event, with RESULT_OK for its caller.
        TestServer.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject event = stored("Team lunch");
        assertEquals("2", event.get("area").getAsString());
        assertEquals("t2", event.getAsJsonObject("eventType").get("id").getAsString());
        assertEquals("l3", event.getAsJsonObject("eventLocation").get("id").getAsString());
        assertTrue(event.get("event").getAsBoolean() && event.get("eventDateFinish").isJsonNull());
    }

    @Test
    public void validationNamesTheFirstMissingValue() throws Exception {
        ActivityAddEventBinding b = binding(open("{\"id\":\"k1\"}", null));
        // Each save reports only the first missing value: the title, then the start, then the
        // description.
        b.saveButton.performClick();
        assertEquals(context.getString(R.string.event_error_title), ShadowToast.getTextOfLatestToast());
        b.titleInput.setText("Party");
        b.saveButton.performClick();
        assertEquals(context.getString(R.string.event_error_start), ShadowToast.getTextOfLatestToast());
        pick(b.startDateButton, 1, 18);
        b.saveButton.performClick();
        assertEquals(context.getString(R.string.event_error_description), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endDateMustFollowTheStart() throws Exception {
        ActivityAddEventBinding b = binding(open("{\"id\":\"k1\"}", null));
        // The end field's text with no end chosen, compared after a rejected choice.
        String none = b.endDateText.getText().toString();
        pick(b.startDateButton, 2, 10);
        // An end before the start is refused with a toast, and the end field keeps its earlier
        // text.
        pick(b.endDateButton, 2, 9);
        assertEquals(context.getString(R.string.event_error_end), ShadowToast.getTextOfLatestToast());
        assertEquals(none, b.endDateText.getText().toString());
        pick(b.endDateButton, 2, 12);
        String end = b.endDateText.getText().toString();
        // Moving the start past the chosen end clears the end, with a toast saying so.
        pick(b.startDateButton, 3, 10);
        assertEquals(context.getString(R.string.event_end_cleared), ShadowToast.getTextOfLatestToast());
        assertTrue(!end.equals(b.endDateText.getText().toString()));
        pick(b.endDateButton, 3, 12);
        // A click on the end button when an end is set shows a dialog; its positive button resets
        // the end text.
        b.endDateButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog button before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StringDecoder.decode(-425939320357199L), b.endDateText.getText().toString());
    }

    @Test
    public void editingAsksWhetherAttendeesConfirmAgain() throws Exception {
        // Creates an event, then gives it attendee u2 in the server state, so the edit below has
        // someone to ask about.
        Story story = create("{\"id\":\"k1\"}");
        stored("Kick-off").add("attendees", new Gson().toJsonTree(new String[] {"u2"}));
        ActivityAddEventBinding b = binding(open("{\"id\":\"k1\"}", story));
        assertEquals("Kick-off", b.titleInput.getText().toString());
        // When an existing event is edited, the public check box is hidden.
        assertEquals(View.GONE, b.publicCheck.getVisibility());
        b.titleInput.setText("Kick-off 2");
        b.saveButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer still saves the new title but leaves the event's attendees list
        // empty.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.await(() -> StubServer.state().toString().contains("Kick-off 2"));
        assertEquals(0, stored("Kick-off 2").getAsJsonArray("attendees").size());
    }

    @Test
    public void informativeEventHasNoOptionsAndSavesWithoutAsking() throws Exception {
        String informative = "{\"id\":\"k2\",\"informative\":1}";
        // A category with informative 1 hides the options layout.
        assertEquals(View.GONE, binding(open(informative, null)).optionsLayout.getVisibility());
        Story story = create(informative);
        AddEventActivity form = open(informative, story);
        binding(form).titleInput.setText("Kick-off moved");
        // Saving this edit finishes the form with no dialog, and the event is stored with
        // eventInformative true.
        binding(form).saveButton.performClick();
        TestServer.await(form::isFinishing);
        assertTrue(stored("Kick-off moved").get("eventInformative").getAsBoolean());
    }

    @Test
    public void publicEventGoesThroughTheInvitationStep() throws Exception {
        AddEventActivity form = open("{\"id\":\"k1\"}", null);
        ActivityAddEventBinding b = binding(form);
        b.titleInput.setText("Open day");
        b.descriptionInput.setText("Everyone welcome");
        pick(b.startDateButton, 4, 9);
        // A checked public box sends the save through InvitationCoworkerActivity before the event
        // is stored.
        b.publicCheck.setChecked(true);
        b.saveButton.performClick();
        InvitationCoworkerActivity invitation = start(form, InvitationCoworkerActivity.class);
        TestServer.await(() -> listOf(invitation).getCount() == 2);
        listOf(invitation).setItemChecked(0, true);
        ((android.view.ViewGroup) listOf(invitation).getParent()).getChildAt(1).performClick();
        TestServer.await(invitation::isFinishing);
        giveBack(form, invitation);
        // After the invitation result is handed back, the form ends with result code 129.
        assertEquals(129, shadowOf(form).getResultCode());
        JsonObject event = stored("Open day");
        assertTrue(event.get("public").getAsBoolean());
        // The first checked row of the two coworkers is u2, who is stored as the event's only
        // invitee.
        assertEquals("u2", event.getAsJsonArray("invited").get(0).getAsString());
    }

    @Test
    public void eventCategoryOfTheWallOpensTheFormAndTheNewEventShowsThere() throws Exception {
        WallActivity wall = wall();
        // The wall's "filters" view shows the category entries, tagged "new_event:" plus the
        // category id; category 2 has none here.
        click(wall, "filters");
        assertNull(tagged(wall, "new_event:2"));
        click(wall, "new_event:1");
        AddEventActivity form = start(wall, AddEventActivity.class);
        // One day ahead at 17:00; the event is stored with category 1 and area 2.
        save(form, "Board games", "After work", 1, 17);
        giveBack(wall, form);
        JsonObject event = stored("Board games");
        assertEquals("1", event.get("category").getAsString());
        assertEquals("2", event.get("area").getAsString());
        // The wall shows the new story with an "edit:" tag holding the stored id.
        TestServer.await(() -> tagged(wall, "edit:" + event.get("id").getAsString()) != null);
    }

    @Test
    public void eventStoryOnTheWallOpensTheFilledFormAndSavesTheChange() throws Exception {
        // Created in category 1 through the form, so the wall lists it with an edit tag.
        Story story = create("{\"id\":\"1\"}");
        WallActivity wall = wall();
        TestServer.await(() -> tagged(wall, "edit:" + story.getId()) != null);
        click(wall, "edit:" + story.getId());
        AddEventActivity form = start(wall, AddEventActivity.class);
        ActivityAddEventBinding b = binding(form);
        assertEquals("Project start", b.descriptionInput.getText().toString());
        b.titleInput.setText("Kick-off moved");
        b.saveButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(form::isFinishing);
        giveBack(wall, form);
        // The stored start time is unchanged by a title-only edit.
        assertEquals(story.getEventDateStart(), stored("Kick-off moved").get("eventDateStart").getAsString());
        TestServer.await(() -> wall.getStories().stream().anyMatch(s -> ((Story) s).getTitle().equals("Kick-off moved")));
    }

    /** The News area's wall, started as its route starts it. */
    private WallActivity wall() {
        // The area goes into the intent under the key the wall reads.
        Intent intent = new Intent(context, WallActivity.class).putExtra(StringDecoder.decode(-350777392677199L), area);
        return Robolectric.buildActivity(WallActivity.class, intent).setup().get();
    }

    /**
     * findViewWithTag matches by equals and returns null when no view has the tag.
     */
    private static View tagged(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void click(Activity activity, String tag) {
        tagged(activity, tag).performClick();
    }

    /**
     * The category string is parsed into a Category; a null story opens an empty form, a story
     * opens it filled for editing.
     */
    private AddEventActivity open(String category, Story story) {
        Intent intent = AddEventPresenter.newIntent(context, area, new Gson().fromJson(category, Category.class), story);
        ActivityController<AddEventActivity> controller = Robolectric.buildActivity(AddEventActivity.class, intent);
        // The theme is set on the created instance before setup runs onCreate, since it must be in
        // place before the layout is inflated.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller.setup().get();
    }

    /** Creates an event through the form and returns it as the server stored it. */
    private Story create(String category) throws Exception {
        // Five days ahead at 09:00, titled "Kick-off", described "Project start"; the story is
        // then parsed back from the server's entry.
        save(open(category, null), "Kick-off", "Project start", 5, 9);
        return new Gson().fromJson(stored("Kick-off"), Story.class);
    }

    /** Fills a new event's form and saves it. */
    private void save(AddEventActivity form, String title, String description, int days, int hour) throws Exception {
        ActivityAddEventBinding b = binding(form);
        b.titleInput.setText(title);
        b.descriptionInput.setText(description);
        // The start date is the last required value, so a save with title, description and start
        // goes through.
        pick(b.startDateButton, days, hour);
        b.saveButton.performClick();
        TestServer.await(form::isFinishing);
    }

    private static ActivityAddEventBinding binding(AddEventActivity form) throws Exception {
        // Reads the activity's private "binding2" field; it is only set once the activity has been
        // created.
        java.lang.reflect.Field field = AddEventActivity.class.getDeclaredField("binding2");
        field.setAccessible(true);
        return (ActivityAddEventBinding) field.get(form);
    }

    /** Picks in the date and time dialogs: days from today at hour:00. */
    private static void pick(View button, int days, int hour) {
        // Calendar.add carries into the next month or year, so days ahead can cross a month end.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        button.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog is opened by the date dialog's button, so the looper is idled before the
        // next dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is always 0, so each pick lands on the full hour.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item at position in the type or location list the button opens. */
    private static void choose(Activity form, View button, int position) throws Exception {
        button.performClick();
        // The button starts AddEventListSelectorActivity for a result, which is built from the
        // same intent.
        AddEventListSelectorActivity selector = start(form, AddEventListSelectorActivity.class);
        TestServer.await(() -> listOf(selector).getCount() == 3);
        // Item click at that position; the position is passed as the id too, and the view as null.
        listOf(selector).performItemClick(null, position, position);
        giveBack(form, selector);
    }

    /**
     * Peeking leaves the started entry in place, so giveBack can later take the same entry and
     * reply to it.
     */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void giveBack(Activity form, Activity done) {
        // Takes the oldest entry started for a result, so it must be the one for the screen in
        // done.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Runs the work posted on the result before the test checks the form or the wall.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView listOf(Activity activity) {
        return findList(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first in child order; the first ListView found wins, and null means the tree holds
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JsonObject stored(String title) {
        // Linear search of the wall's stories in the server state; the first story whose title
        // matches is returned, and each story must have a title.
        for (JsonElement story : StubServer.state().getAsJsonObject("wall").getAsJsonArray("stories")) {
            if (story.getAsJsonObject().get("title").getAsString().equals(title)) {
                return story.getAsJsonObject();
            }
        }
        // A missing title fails the test with the title named.
        throw new AssertionError("no event " + title);
    }
}

/*
 * Opens a meeting room's chat from its invitation dialog, then checks the room presenter's
 * options, membership changes, messages, calls and forwarding against the stub server's JSON
 * state, and finally its rules on hand-built rooms. Each test signs in and clears CacheManager, so
 * the room is loaded from the server. open accepts the invitation, builds RoomChatActivity from
 * the intent the dialog started, and waits for the title and the chat adapter. presenter reaches
 * the fragment's private presenter by reflection. room() reads the server's live record, so
 * assertions see the server-side effect of each action.
 */
package meetingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.MeetingRoom;
import com.valtevel.woworker.beans.UniversalLink;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.ui.share.ShareActivity;
import com.valtevel.woworker.ui.wall.chat.videocall.VideocallActivity;
import com.valtevel.woworker.ui.wall.meetting_room.dialo_invitation.MeetingRoomInvitationDialog;
import com.valtevel.woworker.ui.wall.meetting_room.room.RoomChatActivity;

import java.util.ArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.cache.CacheManager;
import app.chat.ChatFragment;
import app.options.OptionType;
import app.popup.PopupOptionItem;
import decoder.StringDecoder;
import prefs.PrefsHelper;
import stubserver.StubServer;
import testsupport.TestServer;

/** A room opened from its invitation or a room link, its options against the stub server, then its rules. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private RoomChatActivity activity;

    @Before
    public void signIn() throws Exception {
        TestServer.start();
        TestServer.signIn(context, TestServer.DEMO_USER);
        // The cache is static and would otherwise keep a room loaded by an earlier test.
        CacheManager.clear();
    }

    @After
    public void stop() {
        TestServer.stop();
    }

    private static JsonObject room() {
        // The first entry of the server's meeting_rooms list, which the tests treat as room r1.
        return StubServer.state().getAsJsonArray("meeting_rooms").get(0).getAsJsonObject();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The invitation's OK opens the room screen, which shows the room once loaded. */
    private MeetingRoomPresenter open() throws Exception {
        Intent invitation = new Intent(context, MeetingRoomInvitationDialog.class).putExtra("room", "r1")
                .putExtra("name", "Design review");
        MeetingRoomInvitationDialog dialog = Robolectric.buildActivity(MeetingRoomInvitationDialog.class, invitation)
                .setup().get();
        confirm();
        assertTrue(dialog.isFinishing());
        activity = Robolectric.buildActivity(RoomChatActivity.class, shadowOf(dialog).getNextStartedActivity())
                .setup().get();
        // contentEquals is used because getTitle returns a CharSequence rather than a String.
        TestServer.await(() -> "Design review".contentEquals(activity.getTitle()));
        MeetingRoomPresenter presenter = presenter(activity);
        // A non-null adapter marks the point where the room's messages have been loaded.
        TestServer.await(() -> presenter.getAdapter() != null);
        return presenter;
    }

    private static MeetingRoomPresenter presenter(RoomChatActivity room) {
        try {
            java.lang.reflect.Field field = ChatFragment.class.getDeclaredField("presenter");
            field.setAccessible(true);
            // The first fragment on the room screen is taken to be the ChatFragment; a failed
            // reflective lookup fails the test as an AssertionError.
            return (MeetingRoomPresenter) field.get(room.getSupportFragmentManager().getFragments().get(0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ArrayList<OptionType> types(ArrayList<PopupOptionItem> options) {
        // Collected into an ArrayList so the result can be checked with contains or compared
        // through its toString.
        return options.stream().map(PopupOptionItem::getType).collect(Collectors.toCollection(ArrayList::new));
    }

    private static Coworker coworker(String id) {
        // Builds a Coworker from JSON; only the id varies between calls.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"Scheduler User\"}", Coworker.class);
    }

    @Test
    public void roomFromInvitationRunsItsOptionsAgainstTheServer() throws Exception {
        MeetingRoomPresenter presenter = open();
        // A room link (the segment of type 21, then the id) goes through the convert request to the room.
        String sep = StringDecoder.decode(-226386549850447L), base = "https://" + StringDecoder.decode(-226644247888207L);
        // Rebuilds the app host and separator the same way UniversalLinkTest does, followed by one
        // segment key and the room id.
        new UniversalLink(base, base + "/" + sep + StringDecoder.decode(-227400162132303L) + sep + "r1").redirection(activity);
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RoomChatActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("r1", next[0].getStringExtra(RoomChatActivity.EXTRA_ROOM_ID));

        ArrayList<PopupOptionItem> options = presenter.buildRoomOptions();
        assertEquals(5, options.size());

        // In the order checked by the rules test, index 2 for an open room is the close-session
        // option, and confirming it closes the room on the server.
        options.get(2).run();
        confirm();
        TestServer.await(() -> room().get("closed").getAsBoolean());
        TestServer.await(() -> types(presenter.buildRoomOptions()).contains(OptionType.OPTION_OPEN));

        presenter.removeUser(coworker("u2"));
        // Removing u2 is checked in the cached room, where one user remains.
        TestServer.await(() -> ((MeetingRoom) CacheManager.get("room_r1")).getUsers().size() == 1);
        presenter.addUser(coworker("u2"));
        // Adding u2 back records an invitation on the server rather than a membership.
        TestServer.await(() -> room().getAsJsonArray("invited").size() == 1);

        presenter.sendText("Agenda attached");
        TestServer.await(() -> StubServer.state().getAsJsonObject("chats").getAsJsonArray("r1").size() == 2);

        presenter.leaveRoom();
        TestServer.await(() -> activity.isFinishing());
        // After leaving, only u2 remains a member, so the signed-in user was removed from the
        // room.
        assertEquals(1, room().getAsJsonArray("members").size());
        assertEquals("u2", room().getAsJsonArray("members").get(0).getAsString());

        // Reopened through its link as a non-member, a live message comes before the room's first page:
        // once the room is loaded, the screen shows while the server is held (it answers under its class lock)
        // and the message is sent live.
        room().addProperty("closed", false);
        CacheManager.clear();
        // Only create runs at first; the remaining lifecycle steps run later, inside the lock,
        // once the room is in the cache.
        ActivityController<RoomChatActivity> reopened = Robolectric.buildActivity(RoomChatActivity.class, next[0]).create();
        TestServer.await(() -> CacheManager.get("room_r1") != null);
        RoomChatActivity again = reopened.get();
        synchronized (StubServer.class) {
            reopened.start().postCreate(null).resume().visible();
            // u1 is the signed-in user, so this live message reaches the reopened screen while the
            // server is still held.
            StubServer.pushEvent("u1", "CHAT", JsonParser.parseString("{\"guid\":\"n9\",\"meeting_room_id\":\"r1\","
                    + "\"area_id\":\"21\",\"user\":{\"id\":\"u2\"},\"message\":\"Hi\"}").getAsJsonObject());
            TestServer.await(() -> presenter(again).getAdapter() != null);
        }
        // The join prompt's accept joins the room; back then leaves the screen.
        confirm();
        // Accepting the join prompt brings the member count back to two and lets the user interact
        // again.
        TestServer.await(() -> room().getAsJsonArray("members").size() == 2 && presenter(again).canInteract());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /** With no call on, a call message opens the call screen for the room; with a call on, its call action does. */
    @Test
    public void videoCallOpensTheRoomsCall() throws Exception {
        // A type-2 message, rm2, is added to r1's chat before opening, so it shows in the list as
        // a call message.
        StubServer.state().getAsJsonObject("chats").getAsJsonArray("r1").add(JsonParser.parseString("{\"guid\": \"rm2\", "
                + "\"area_id\": \"21\", \"meeting_room_id\": \"r1\", \"user\": {\"id\": \"u2\"}, \"message\": \"Call\", "
                + "\"type\": 2, \"date\": \"2026-12-03 09:10:00\", \"read_status\": 1}"));
        MeetingRoomPresenter presenter = open();
        RecyclerView list = activity.findViewById(R.id.chatList);
        // The list is measured and laid out by hand; without that,
        // findViewHolderForAdapterPosition would find no holders. The 5000-pixel height leaves
        // room for every message.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findViewHolderForAdapterPosition(presenter.getAdapter().getPosition("rm2")).itemView.performClick();
        assertEquals(VideocallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        room().addProperty("videocall_status", 1);
        open();
        // The call action is a private MenuItem in ChatFragment, read by reflection; it only leads
        // to a call once videocall_status is 1.
        java.lang.reflect.Field field = ChatFragment.class.getDeclaredField("actionItem");
        field.setAccessible(true);
        ((MenuItem) field.get(activity.getSupportFragmentManager().getFragments().get(0))).getActionView().performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideocallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("r1", call.getStringExtra(StringDecoder.decode(-351430227706191L)));
    }

    /** A room's message forwarded to the Support chat goes there, unread, and not back to the room. */
    @Test
    public void aRoomMessageForwardedGoesToTheChatOpenedNextUnread() throws Exception {
        MeetingRoomPresenter presenter = open();
        // Opens the message popup for rm1, the message r1's chat already holds.
        presenter.showPopup(activity, activity.findViewById(R.id.chatList), presenter.getAdapter().itemAt(presenter.getAdapter().getPosition("rm1")), false);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup item at index 1 starts ShareActivity.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                TestServer.nextStarted(shadowOf(activity)::getNextStartedActivity, ShareActivity.class.getName())).setup().get();
        ArrayList<View> found = new ArrayList<>();
        share.getWindow().getDecorView().findViewsWithText(found, share.getString(R.string.mainleft_share), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        MainLeftActivity main = Robolectric.buildActivity(MainLeftActivity.class,
                TestServer.nextStarted(shadowOf(share)::getNextStartedActivity, MainLeftActivity.class.getName())).setup().get();
        TestServer.await(() -> PrefsHelper.getBoolean(main, "do_login"));
        ((ViewGroup) main.findViewById(R.id.menu_items)).getChildAt(3).performClick();
        JsonArray support = StubServer.state().getAsJsonObject("chats").getAsJsonArray("4");
        TestServer.await(() -> support.size() == 4);
        assertEquals("Welcome to the review.", support.get(3).getAsJsonObject().get("message").getAsString());
        assertEquals(0, support.get(3).getAsJsonObject().get("read_status").getAsInt());
        // The room's own chat still has one entry, so the forwarded message was not posted back to
        // the room.
        assertEquals(1, StubServer.state().getAsJsonObject("chats").getAsJsonArray("r1").size());
    }

    @Test
    public void rulesOptionsByStateRestrictingAnnouncementsAndOwnProfileTaps() throws Exception {
        MeetingRoomPresenter presenter = open();
        Gson gson = new Gson();
        String base = "\"id\":\"r1\",\"name\":\"Design review\",\"allow_close\":true,\"users\":[]";
        presenter.setRoom(gson.fromJson("{" + base + ",\"join_data\":\"j\",\"closed\":false}", MeetingRoom.class), false);
        assertEquals(types(presenter.buildRoomOptions()).toString(),
                "[OPTION_INVITE, OPTION_SHARE_LINK, OPTION_CLOSE_SESSION, OPTION_DEFAULT, OPTION_LEAVE]");
        presenter.setRoom(gson.fromJson("{" + base + ",\"join_data\":\"j\",\"closed\":true}", MeetingRoom.class), false);
        assertTrue(types(presenter.buildRoomOptions()).contains(OptionType.OPTION_OPEN));
        assertFalse(types(presenter.buildRoomOptions()).contains(OptionType.OPTION_CLOSE_SESSION));
        // An empty join_data removes every option and blocks interaction.
        presenter.setRoom(gson.fromJson("{" + base + ",\"join_data\":\"\"}", MeetingRoom.class), false);
        assertTrue(presenter.buildRoomOptions().isEmpty());
        assertFalse(presenter.canInteract());

        // Live announcements 2 and 3 restrict only when they name the user; 8 always.
        String[][] cases = {{"2", "u2", "true"}, {"3", "u1", "false"}, {"8", "u2", "false"}};
        for (String[] c : cases) {
            // The room is reset on each pass, so a restriction from the previous case does not
            // carry over.
            presenter.setRoom(gson.fromJson("{" + base + ",\"join_data\":\"j\"}", MeetingRoom.class), false);
            StubServer.pushEvent("u1", "CHAT", JsonParser.parseString("{\"guid\":\"n" + c[0] + "\",\"meeting_room_id\":\"r1\","
                    + "\"area_id\":\"21\",\"user\":{\"id\":\"u2\"},\"announcement\":{\"type\":" + c[0]
                    + ",\"user\":{\"id\":\"" + c[1] + "\"}}}").getAsJsonObject());
            TestServer.await(() -> presenter.getAdapter().getPosition("n" + c[0]) >= 0);
            // The announcement type is used as the failure message, so a failing case names
            // itself.
            assertEquals(c[0], Boolean.parseBoolean(c[2]), presenter.canInteract());
        }

        // A tap on one's own avatar is ignored; another's opens remove / profile.
        presenter.setRoom(gson.fromJson("{" + base + ",\"join_data\":\"j\"}", MeetingRoom.class), false);
        View anchor = new View(activity);
        // u1 is the signed-in user, so this tap shows no popup; the tap on u2 shows a popup with
        // two entries.
        presenter.openCoworkerProfile(coworker("u1"), anchor);
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        presenter.openCoworkerProfile(coworker("u2"), anchor);
        assertEquals(2, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
    }
}

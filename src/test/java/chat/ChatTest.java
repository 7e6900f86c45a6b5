/*
 * Drives the chat of area 4 inside MainLeftActivity under Robolectric, against a stub server whose
 * JSON state the tests both read and seed through stored(). Before each test the demo user is
 * signed in and the cache is cleared. openChatFragment builds the main screen at most once per
 * test instance, then clicks the drawer entry and waits until a ChatFragment replaces the shown
 * fragment; openChat then waits for the list's adapter. Private fields such as the presenter, the
 * load task, the swipe listener and the broadcast receivers are read by reflection. Screens
 * started for a result are handed back by hand, between the controller's restart and resume.
 */
package chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.beans.UserChat;
import com.valtevel.woworker.customviews.CommentView;
import com.valtevel.woworker.db.ChatDB;
import com.valtevel.woworker.ui.image_viewer.FullScreenImageGalleryActivity;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.ui.profile.ProfileActivity;
import com.valtevel.woworker.ui.record_sound.RecordSoundActivity;
import com.valtevel.woworker.ui.share.ShareActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadows.ShadowSystemClock;

import app.cache.CacheManager;
import app.chat.ChatAdapter;
import app.chat.ChatFragment;
import app.chat.ChatPresenter;
import app.requests.RequestCore;
import app.strings.DateFormatter;
import app.strings.DeviceInfo;
import app.strings.EncodedStrings;
import app.strings.RequestFactory;
import decoder.StringDecoder;
import mentions.MentionsListener;
import prefs.PrefsHelper;
import stubserver.StubServer;
import sync.SyncEvent;
import sync.SyncListener;
import sync.SyncManager;
import testsupport.TestServer;

/** The Support area's chat (type 4) from the main-left drawer against the stub server, then its rules. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The Robolectric application, used for sign-in, preferences, cache files and the local
     * ChatDB.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the first openChatFragment of a test; JUnit makes a new instance per test,
     * so each test starts without one unless it assigns it itself.
     */
    private MainLeftActivity activity;
    private ActivityController<MainLeftActivity> controller;

    /**
     * Sign-in needs the server already running; clearing the cache makes each test load the chat
     * from the server state rather than from a previous test's cache.
     */
    @Before
    public void signIn() throws Exception {
        TestServer.start();
        TestServer.signIn(context, TestServer.DEMO_USER);
        CacheManager.clear();
    }

    @After
    public void stop() {
        TestServer.stop();
    }

    /** Opens the Support chat from the drawer (the main screen first, once). */
    private void openChatFragment() throws Exception {
        // Building the activity twice in one test would start a second main screen, so later calls
        // only repeat the drawer click.
        if (activity == null) {
            controller = Robolectric.buildActivity(MainLeftActivity.class).setup();
            activity = controller.get();
            // The drawer is only used after the "do_login" preference turns true, which marks the
            // login flow as finished.
            TestServer.await(() -> PrefsHelper.getBoolean(context, "do_login"));
        }
        // Remembering the fragment shown before the click lets the wait below tell a newly placed
        // ChatFragment from one that was already there.
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((ViewGroup) activity.findViewById(R.id.menu_items)).getChildAt(3).performClick();
        TestServer.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != shown
                && activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChatFragment);
    }

    /**
     * The adapter is set on the list asynchronously, so it is awaited before the cast; callers get
     * the live adapter and must still wait for its items.
     */
    private ChatAdapter openChat() throws Exception {
        openChatFragment();
        TestServer.await(() -> ((RecyclerView) activity.findViewById(R.id.chatList)).getAdapter() != null);
        return (ChatAdapter) ((RecyclerView) activity.findViewById(R.id.chatList)).getAdapter();
    }

    /**
     * Reads the private "presenter" field of whatever fragment currently fills the container, so
     * the chat must already be open.
     */
    private ChatPresenter presenter() throws Exception {
        java.lang.reflect.Field field = ChatFragment.class.getDeclaredField("presenter");
        field.setAccessible(true);
        return (ChatPresenter) field.get(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /** The next screen started with that class name or action; others started meanwhile are skipped. */
    private Intent nextStarted(String nameOrAction) throws Exception {
        // The shadow's getNextStartedActivity consumes entries, so each call moves past the
        // screens it returned or skipped.
        return TestServer.nextStarted(shadowOf(activity)::getNextStartedActivity, nameOrAction);
    }

    /**
     * Area 4's messages in the stub server state, in stored order; the tests add and remove
     * entries here to seed the chat and read what the app posted.
     */
    private static JsonArray stored() {
        return StubServer.state().getAsJsonObject("chats").getAsJsonArray("4");
    }

    /**
     * A message in area 4 from the given user, dated now; only guid, user id and text vary between
     * callers.
     */
    private static MsgChat message(String guid, String userId, String text) {
        return new MsgChat(guid, "4", new UserChat(userId, "", null), text, 0, DateFormatter.now(), false, 0);
    }

    @Test
    public void sentMessageIsStoredComesBackOnReloadAndGoesLive() throws Exception {
        // Collects every chat message delivered to the second listener, so the sent message can be
        // seen arriving live.
        List<MsgChat> live = new ArrayList<>();
        SyncListener second = new SyncListener() {
            @Override
            public boolean onSyncEvent(SyncEvent event, Bundle data) {
                live.add((MsgChat) data.getSerializable(StringDecoder.decode(-573484331876687L)));
                // The listener only records events; onSyncComplete has nothing to do.
                return false;
            }

            @Override
            public void onSyncComplete() {
            }
        };
        // Registered before the chat opens so that the live echo of the message sent below cannot
        // arrive before anyone listens.
        SyncManager.register(second);
        ChatAdapter adapter = openChat();
        // Two days of seeded messages: a date header before each day.
        TestServer.await(() -> adapter.getItemCount() == 5);
        assertTrue(adapter.itemAt(0).isHeader() && adapter.itemAt(2).isHeader());
        assertEquals(4, adapter.getPosition("m3"));
        // The other's unread message is reported read to the server.
        TestServer.await(() -> stored().get(2).getAsJsonObject().get("read_status").getAsInt() == 1);
        // A tap on the sender opens their profile; on one's own name nothing.
        RecyclerView list = activity.findViewById(R.id.chatList);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        ((ViewGroup) list.findViewHolderForAdapterPosition(3).itemView).getChildAt(0).performClick();
        ((ViewGroup) list.findViewHolderForAdapterPosition(4).itemView).getChildAt(0).performClick();
        // The profile screen that was started carries u2's Coworker, so it comes from the tap on
        // m3's row.
        assertEquals("u2", ((Coworker) nextStarted(ProfileActivity.class.getName())
                .getSerializableExtra(StringDecoder.decode(-349450247782735L))).getId());

        // The comment view's fourth child sends the typed text; the server then holds a fourth
        // entry with that text and the box is emptied.
        CommentView comment = activity.findViewById(R.id.commentView);
        comment.getTextView().setText("New badge received, thanks");
        comment.getChildAt(3).performClick();
        TestServer.await(() -> stored().size() == 4);
        // The guid the server stored is the key for the live and reload checks that follow.
        String guid = stored().get(3).getAsJsonObject().get("guid").getAsString();
        assertEquals("New badge received, thanks", stored().get(3).getAsJsonObject().get("message").getAsString());
        assertEquals("", comment.getText());
        // Entries can be null when an event carries no message, so they are skipped before
        // comparing guids.
        TestServer.await(() -> live.stream().anyMatch(m -> m != null && guid.equals(m.getGuid())));
        // The SyncManager registration would outlive the test, so it is removed once the echo has
        // arrived.
        SyncManager.unregister(second);

        // With the cache cleared, the reopened chat can only find the guid by loading it back from
        // the server.
        CacheManager.clear();
        ChatAdapter reloaded = openChat();
        TestServer.await(() -> reloaded.getPosition(guid) >= 0);
    }

    @Test
    public void forwardGoesThroughShareToTheNextChatOpened() throws Exception {
        ChatAdapter adapter = openChat();
        TestServer.await(() -> adapter.getItemCount() == 5);
        // Opens the message popup for m3 straight through the presenter, with the last flag false.
        presenter().showPopup(activity, activity.findViewById(R.id.chatList), adapter.itemAt(adapter.getPosition("m3")), false);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's second item forwards the message; the ShareActivity start that follows shows
        // it was taken.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        // The share screen is built from the very intent the chat started, so it gets the message
        // to forward.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, nextStarted(ShareActivity.class.getName())).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The share button is found by its visible text, and a click on it ends the share screen
        // with RESULT_FORWARDED.
        share.getWindow().getDecorView().findViewsWithText(found, share.getString(R.string.mainleft_share), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(ShareActivity.RESULT_FORWARDED, shadowOf(share).getResultCode());
        Intent main = nextStarted(MainLeftActivity.class.getName());
        // The share screen starts the main screen again; handing that intent to the existing
        // activity with newIntent stands in for the relaunch, and the chat opened afterwards posts
        // the forwarded message.
        controller.newIntent(main);
        openChat();
        TestServer.await(() -> stored().size() == 4);
        // The forwarded text is stored as a new fourth entry under user u1, the signing-in user
        // whose own messages the other tests use.
        assertEquals("We will send you a new one.", stored().get(3).getAsJsonObject().get("message").getAsString());
        assertEquals("u1", stored().get(3).getAsJsonObject().getAsJsonObject("user").get("id").getAsString());
        // After forwarding, the main screen's intent no longer holds the "share_content" extra, so
        // a later chat opening does not forward again.
        assertFalse(activity.getIntent().hasExtra("share_content"));
    }

    @Test
    public void aLiveMessageStartsTheListOfAnEmptyChat() throws Exception {
        // Each pass fetches the area's array again and drops its first entry until none are left,
        // so the chat opens with no messages.
        while (stored().size() > 0) {
            stored().remove(0);
        }
        openChatFragment();
        // The empty chat keeps its comment box on screen for the first message.
        TestServer.await(() -> activity.findViewById(R.id.commentView).getGlobalVisibleRect(new android.graphics.Rect()));
        // A live CHAT event for u1 from u2 in area 4, as the server pushes it; nothing is stored
        // on the server for it.
        StubServer.pushEvent("u1", "CHAT", JsonParser.parseString("{\"guid\": \"n1\", \"area_id\": \"4\", "
                + "\"user\": {\"id\": \"u2\"}, \"message\": \"First\", \"type\": 0, \"read_status\": 0, \"date\": \"2026-12-02 10:30:00\"}").getAsJsonObject());
        RecyclerView list = activity.findViewById(R.id.chatList);
        // In an empty chat the adapter may only appear with the first message, so it is awaited
        // before the guid lookup.
        TestServer.await(() -> list.getAdapter() != null && ((ChatAdapter) list.getAdapter()).getPosition("n1") >= 0);
        // One's own first message stays on screen after a pull.
        CommentView comment = activity.findViewById(R.id.commentView);
        comment.getTextView().setText("Hi");
        comment.getChildAt(3).performClick();
        // The sent "Hi" is the server's only entry, and it must still be in the list after the
        // pull reloads it.
        TestServer.await(() -> stored().size() == 1);
        pull();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(((ChatAdapter) list.getAdapter()).getPosition(stored().get(0).getAsJsonObject().get("guid").getAsString()) >= 0);
    }

    /** Opened with no last-read message, at its end; its messages (guids with dashes) are reported read; a pull ends. */
    @Test
    public void aLongChatOpensAtItsEndReportsItsMessagesReadAndEndsAPull() throws Exception {
        // Thirty more messages from u2, x-10 to x-39, follow the three seeded ones; the last one
        // ends up at index 32.
        for (int i = 10; i < 40; i++) {
            // Gson turns the bean into JSON with the bean's field names, the same shape the
            // server's seeded entries have.
            stored().add(new Gson().toJsonTree(message("x-" + i, "u2", "Line " + i)));
        }
        ChatAdapter adapter = openChat();
        RecyclerView list = activity.findViewById(R.id.chatList);
        // More than 30 items and at least one laid-out child mean the long list is loaded and
        // positioned.
        TestServer.await(() -> adapter.getItemCount() > 30 && list.getChildCount() > 0);
        // The last visible position being the last item shows the chat opened at its end.
        assertEquals(adapter.getItemCount() - 1, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        // Index 32 is x-39, the last added message; its read_status turns 1 once the app reports
        // it read.
        TestServer.await(() -> stored().get(32).getAsJsonObject().get("read_status").getAsInt() == 1);
        // Passing pull() shows the refresh ends in this chat as well.
        pull();
    }

    /** A pull on the list, as the user's swipe gives it; returns once it has ended. */
    private void pull() throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestServer.await(() -> !swipe.isRefreshing());
    }

    @Test
    public void aPrivateChatKeepsOneLoadTaskAcrossResumes() throws Exception {
        // The fourth company area is marked individual with user u2; signing in again makes the
        // app read the changed company data before the chat opens.
        JsonObject support = StubServer.state().getAsJsonObject("company").getAsJsonArray("areas").get(3).getAsJsonObject();
        support.addProperty("individual", 1);
        support.addProperty("user_id", "u2");
        TestServer.signIn(context, TestServer.DEMO_USER);
        openChat();
        java.lang.reflect.Field task = ChatPresenter.class.getDeclaredField("loadTask");
        task.setAccessible(true);
        // The task held right after opening; pausing and resuming must cancel it and put a new
        // running task in the same field.
        AsyncTask<?, ?, ?> first = (AsyncTask<?, ?, ?>) task.get(presenter());
        controller.pause().resume(); // a dialog in front, no stop
        assertTrue(first.isCancelled());
        assertFalse(((AsyncTask<?, ?, ?>) task.get(presenter())).isCancelled());
    }

    @Test
    public void voiceNoteFromTheRecorderIsSentAndPlaysInItsRow() throws Exception {
        ChatAdapter adapter = openChat();
        // The permission is granted before the mic click, so the recorder is started without a
        // permission prompt.
        shadowOf(activity.getApplication()).grantPermissions(StringDecoder.decode(-351580551561551L));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The mic click starts RecordSoundActivity, which nextStarted then takes.
        fragment.onMicClick();
        Intent record = nextStarted(RecordSoundActivity.class.getName());
        // A full-screen recorder in front pauses and stops the main screen, and the later restart,
        // result, resume order follows Android's, where onActivityResult comes before onResume.
        controller.pause().stop(); // the recorder is in front
        RecordSoundActivity recorder = Robolectric.buildActivity(RecordSoundActivity.class, record).setup().get();
        ArrayList<View> stop = new ArrayList<>();
        recorder.getWindow().getDecorView().findViewsWithText(stop, recorder.getString(R.string.chat_stop_recording), View.FIND_VIEWS_WITH_TEXT);
        // The stop button ends recording and sets the recorder's result, which is then passed back
        // to the chat.
        stop.get(0).performClick();
        controller.restart();
        shadowOf(activity).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        controller.resume();
        // The recording announcements reach the chat once per broadcast: one registration after resuming again.
        java.lang.reflect.Field receiver = ChatFragment.class.getDeclaredField("connectionReceiver");
        java.lang.reflect.Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receiver.setAccessible(true);
        receivers.setAccessible(true);
        // LocalBroadcastManager's private mReceivers maps each receiver to its registrations;
        // exactly one entry for the fragment's connectionReceiver shows the stop and resume cycle
        // left no duplicate.
        assertEquals(1, ((Map<?, List<?>>) receivers.get(LocalBroadcastManager.getInstance(activity))).get(receiver.get(fragment)).size());
        TestServer.await(() -> stored().size() == 4);
        MsgChat note = new Gson().fromJson(stored().get(3), MsgChat.class);
        // The stored note's audio path points to a local file that exists after sending.
        assertTrue(new java.io.File(note.getAudioUrl()).exists());
        TestServer.await(() -> adapter.getPosition(note.getGuid()) >= 0);
        RecyclerView list = activity.findViewById(R.id.chatList);
        // The row of the note is laid out with its playback view, found by that id.
        TestServer.await(() -> list.findViewById(EncodedStrings.codeNumberB) != null);
    }

    @Test
    public void imageFromTheViewerIsUploadedWithItsBytesAndCaption() throws Exception {
        openChat();
        // A four-byte file in the cache stands for the picture; its bytes are compared with the
        // upload at the end.
        java.io.File picture = new java.io.File(context.getCacheDir(), "badge.png");
        java.nio.file.Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((CommentView) activity.findViewById(R.id.commentView)).getTextView().setText("My badge");
        fragment.openImageViewer(Uri.fromFile(picture));
        Intent viewer = nextStarted(FullScreenImageGalleryActivity.class.getName());
        // The viewer is full screen, so the main screen is paused and stopped until its result is
        // delivered.
        controller.pause().stop(); // the viewer is in front; the caption is edited there
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(picture).toString());
        controller.restart();
        // The result carries the chosen URIs and an edited caption under two keys; the message is
        // sent with that caption and that picture.
        shadowOf(activity).receiveResult(viewer, 138, new Intent().putExtra(StringDecoder.decode(-349729420656975L), chosen)
                .putExtra(StringDecoder.decode(-349746600526159L), "My new badge"));
        controller.resume();
        TestServer.await(() -> stored().size() == 4);
        MsgChat sent = new Gson().fromJson(stored().get(3), MsgChat.class);
        assertEquals("My new badge", sent.getMessage());
        // Fetching the stored image URL with the device id and app version returns the same four
        // bytes that were written.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, RequestCore.fetchBytes(RequestFactory.documentRequest(
                sent.getImages().get(0).getUrl(), DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context))));
    }

    @Test
    public void sharedImagesOpenTheViewerAndADocumentSentOpensAfterItsDownload() throws Exception {
        java.io.File doc = new java.io.File(context.getCacheDir(), "terms.pdf");
        // A three-byte PDF in the cache, shared into the app and later sent as a document.
        java.nio.file.Files.write(doc.toPath(), new byte[] {5, 6, 7});
        ArrayList<String> shared = new ArrayList<>();
        shared.add(Uri.fromFile(doc).toString());
        // The main screen is built here with a share extra holding one URI; since activity is set,
        // openChatFragment skips building its own, and the controller stays null for this test.
        activity = Robolectric.buildActivity(MainLeftActivity.class, new Intent(context, MainLeftActivity.class)
                .putExtra("share_content", new MentionsListener(null, null, shared, true, false, false, null))).setup().get();
        TestServer.await(() -> PrefsHelper.getBoolean(context, "do_login"));
        openChat();
        // Opening the chat with shared content first starts the image viewer, which is taken and
        // not used further.
        nextStarted(FullScreenImageGalleryActivity.class.getName());

        // Sending the PDF's URI through the presenter posts it as a fourth message.
        presenter().sendImageUri(Uri.fromFile(doc));
        TestServer.await(() -> stored().size() == 4);
        String guid = stored().get(3).getAsJsonObject().get("guid").getAsString();
        RecyclerView list = activity.findViewById(R.id.chatList);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        TestServer.await(() -> adapter.getPosition(guid) >= 0);
        // Layout gives the message row a view holder that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // The first tap asks in a dialog; confirming downloads the file and opens it with
        // ACTION_VIEW.
        list.findViewHolderForAdapterPosition(adapter.getPosition(guid)).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent viewer = nextStarted(Intent.ACTION_VIEW);
        // The viewing URI's authority is the package name with ".documents", and the file under
        // its last path segment holds the sent bytes.
        assertEquals(context.getPackageName() + ".documents", viewer.getData().getAuthority());
        assertArrayEquals(new byte[] {5, 6, 7}, java.nio.file.Files.readAllBytes(
                new app.files.DocumentWriter(context).getFile(viewer.getData().getLastPathSegment()).toPath()));
        // Once downloaded, a tap opens it at once.
        list.findViewHolderForAdapterPosition(adapter.getPosition(guid)).itemView.performClick();
        assertEquals(viewer.getData(), nextStarted(Intent.ACTION_VIEW).getData());
    }

    @Test
    public void rulesDisplayListPopupOptionsDeletionAndPushSuppression() throws Exception {
        // Two failed messages of area 4 are saved in the local ChatDB before the chat opens:
        // "local" dated now, "mid" dated on the seeded second day.
        MsgChat failed = message("local", "u1", "Not sent yet");
        failed.setError(true);
        ChatDB db = new ChatDB(context);
        db.save(failed);
        MsgChat earlier = message("mid", "u1", "Sent offline");
        earlier.setDate("2026-12-02 10:00:00");
        earlier.setError(true);
        db.save(earlier);
        // The commit comes before openChat, so the chat reads both failed messages while loading.
        db.commit();
        ChatAdapter adapter = openChat();
        // The stored (failed) messages of this area are merged by date: between m1 and m2, and after the loaded ones under today's header.
        TestServer.await(() -> adapter.getItemCount() == 8);
        assertEquals(3, adapter.getPosition("mid"));
        assertTrue(adapter.itemAt(6).isHeader());
        assertEquals("local", adapter.itemAt(7).getGuid());

        ChatPresenter presenter = presenter();
        View anchor = activity.findViewById(R.id.chatList);
        // Own plain message: copy, forward, reply, delete, favourite.
        presenter.showPopup(activity, anchor, adapter.itemAt(adapter.getPosition("m2")), false);
        assertEquals(5, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        // Another's message as admin of an admin area: also show user.
        presenter.showPopup(activity, anchor, adapter.itemAt(adapter.getPosition("m3")), true);
        assertEquals(6, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        // A voice note cannot be copied.
        MsgChat voice = new MsgChat("v1", "4", new UserChat("u2", "", null), "", null, null, null, "/note.m4a", 3,
                null, null, null, null, 0, DateFormatter.now(), false, 0, null);
        // A voice note from another user with the flag true has five entries, one less than m3's
        // six.
        presenter.showPopup(activity, anchor, voice, true);
        assertEquals(5, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());

        // Deleting a failed message drops it locally; a sent one is deleted on the server and shown so.
        presenter.deleteMessage(adapter.itemAt(7), false);
        assertEquals(-1, adapter.getPosition("local"));
        assertEquals(1, new ChatDB(context).getMessages().size());
        assertEquals(3, stored().size());
        // A sent message stays in the list marked deleted, and the server's entry for m2 gets
        // deleted set to 1.
        presenter.deleteMessage(adapter.itemAt(adapter.getPosition("m2")), false);
        TestServer.await(() -> adapter.itemAt(adapter.getPosition("m2")).isDeleted());
        assertEquals(1, stored().get(1).getAsJsonObject().get("deleted").getAsInt());

        // While this chat is open, its own live messages show no popup; another area's do.
        Bundle same = new Bundle();
        // The message goes in under the key that SyncManager events use for the chat message.
        same.putSerializable(StringDecoder.decode(-573484331876687L), message("x1", "u2", "Same area"));
        // onSyncEvent is called straight on the main screen; it returns false for the open chat's
        // own area and true for area "1".
        assertFalse(activity.onSyncEvent(SyncEvent.CHAT, same));
        MsgChat other = message("x2", "u2", "Other area");
        other.setAreaId("1");
        Bundle otherArea = new Bundle();
        otherArea.putSerializable(StringDecoder.decode(-573484331876687L), other);
        assertTrue(activity.onSyncEvent(SyncEvent.CHAT, otherArea));
    }
}

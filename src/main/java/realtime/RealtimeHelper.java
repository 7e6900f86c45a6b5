/*
 * Runs a long-poll loop against the server's realtime endpoint on one daemon thread per instance.
 * Each round reads the saved login and user id afresh, asks for events after the last sequence
 * number, and passes the new ones to SyncManager as one batch. The sequence state is static and
 * guarded by the class lock, so instances share it. stop makes the running loop exit at its next
 * identity check, and the answer of a poll in flight is dropped. An authorization failure ends
 * polling and reports onAuthChanged on the main thread.
 */
package realtime;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.utils.exceptions.AuthorizationException;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.requests.RequestCore;
import app.strings.RequestFactory;
import decoder.StringDecoder;
import storage.AppStorage;
import storage.PreferenceKeys;
import sync.SyncEvent;
import sync.SyncManager;

/**
 * Client of the live channel: while started, long-polls {domain}/realtime on a background thread
 * and hands the events to SyncManager. The last sequence number is kept per process, so the next
 * screen goes on where the previous one stopped.
 */
public class RealtimeHelper {

    public interface Listener {
        Context getApplicationContext();

        /** The server no longer accepts the signed-in user; polling has stopped. */
        void onAuthChanged();
    }

    /**
     * Pause before retrying after any other request failure.
     */
    private static final long RETRY_MS = 5000;
    /**
     * The user the sequence belongs to. When a different user polls, the count restarts from 0.
     */
    private static String seqUser;
    /**
     * Highest sequence number already delivered, shared by every instance in the process.
     */
    private static long lastSeq;

    private final Listener listener;
    /**
     * volatile lets the poll thread see stop's null at once. Each loop compares this field with
     * itself to know whether it is still the current poller.
     */
    private volatile Thread thread;

    public RealtimeHelper(Listener listener) {
        this.listener = listener;
    }

    /**
     * Calling start again while a thread is set does nothing, so at most one loop runs per
     * instance.
     */
    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this::poll, "realtime");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** A poll in flight ends on its own; its events are dropped. */
    public synchronized void stop() {
        if (thread != null) {
            // interrupt wakes a loop sleeping between retries, which then returns.
            thread.interrupt();
            thread = null;
        }
    }

    private void poll() {
        Thread self = Thread.currentThread();
        Context context = listener.getApplicationContext();
        while (thread == self) {
            ResponseLogin login = ResponseLogin.getSaved(context);
            String userId = AppStorage.getInstance(context).getString(PreferenceKeys.userIdKey());
            // With no saved login or no user id, the loop ends quietly without calling the
            // listener.
            if (login == null || TextUtils.isEmpty(userId)) {
                return;
            }
            // An empty login domain falls back to the configured server URL.
            String domain = TextUtils.isEmpty(login.getDomain()) ? RequestFactory.getServerUrl(context) : login.getDomain();
            String url = Uri.parse(domain).buildUpon().appendEncodedPath("realtime")
                    .appendQueryParameter("user", userId)
                    .appendQueryParameter("after", String.valueOf(after(userId))).build().toString();
            try {
                String body = RequestCore.fetch(url);
                // The identity check is repeated after the blocking fetch, so a stopped or
                // replaced loop delivers nothing.
                if (thread == self) {
                    deliver(userId, body);
                }
            } catch (AuthorizationException e) {
                if (thread == self) {
                    // onAuthChanged is posted only by the current loop. The return ends polling
                    // either way.
                    new Handler(Looper.getMainLooper()).post(listener::onAuthChanged);
                }
                return;
            } catch (HappyException e) {
                // On other errors the loop waits 5000 ms and tries again. An interrupt during the
                // wait ends the loop.
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException stopped) {
                    return;
                }
            }
        }
    }

    /**
     * Sequence number to ask after. A change of user resets it to 0, so the new user's events are
     * fetched from the start.
     */
    private static synchronized long after(String userId) {
        if (!userId.equals(seqUser)) {
            seqUser = userId;
            lastSeq = 0;
        }
        return lastSeq;
    }

    /** True once per sequence number: two screens polling at a handover deliver an event once. */
    private static synchronized boolean accept(String userId, long seq) {
        // Suppose lastSeq is 17 and a batch carries 16, 17 and 18. Only 18 passes, and lastSeq
        // becomes 18. An answer for a user who is no longer seqUser is refused entirely.
        if (!userId.equals(seqUser) || seq <= lastSeq) {
            return false;
        }
        lastSeq = seq;
        return true;
    }

    private void deliver(String userId, String body) {
        List<Pair<SyncEvent, Bundle>> batch = new ArrayList<>();
        // The body must be an object with an events array, and each event needs seq and type.
        for (JsonElement element : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            // The sequence is taken before the type is checked. An unknown type is skipped and
            // still counts as seen, so it is not fetched again.
            if (!accept(userId, event.get("seq").getAsLong())) {
                continue;
            }
            SyncEvent type = SyncEvent.fromType(event.get("type").getAsString());
            if (type == null) {
                continue;
            }
            batch.add(new Pair<>(type, toBundle(type, event.has("data") ? event.getAsJsonObject("data") : new JsonObject())));
        }
        if (!batch.isEmpty()) {
            // Events go out in one dispatch, in their order in the answer, and only when at least
            // one survived.
            SyncManager.dispatch(batch);
        }
    }

    /** The extras of a live event or push: a chat's message as MsgChat, else each field as text. */
    public static Bundle toBundle(SyncEvent type, JsonObject data) {
        Bundle bundle = new Bundle();
        // A chat event keeps its whole data object as one MsgChat under a single key.
        if (type == SyncEvent.CHAT) {
            bundle.putSerializable(StringDecoder.decode(-573484331876687L), new Gson().fromJson(data, MsgChat.class));
        } else {
            for (Map.Entry<String, JsonElement> field : data.entrySet()) {
                JsonElement value = field.getValue();
                // Other fields become strings. Primitives keep their text, and objects or arrays
                // become JSON text, so {"n":5,"tags":["a"]} gives n="5" and tags="[\"a\"]".
                bundle.putString(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return bundle;
    }
}

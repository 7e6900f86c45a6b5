package app.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.dto.response.ResponseLogin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.requests.RequestCore;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;
import decoder.StringDecoder;
import sync.SyncEvent;
import sync.SyncListener;
import sync.SyncManager;

/**
 * The signed-in user's live chat connection: joins area rooms on the server, sends live signals,
 * and hands the rooms' messages from the live channel to its listeners (typing signals, type 1,
 * to onMessageReceived, another's new message to addIncomingMessage, and each to updateInList).
 */
public class ChatSocket implements SyncListener {

    private static ChatSocket instance;

    private final Context context;
    private final String token;
    private final String userId;
    private final ArrayList<ChatActions> listeners = new ArrayList<>();
    private final Set<String> rooms = new HashSet<>();
    private int connecting;

    private ChatSocket(Context context, String token, String userId) {
        this.context = context;
        this.token = token;
        this.userId = userId;
        SyncManager.register(this);
    }

    public static synchronized ChatSocket getInstance(Activity activity, String token, String userId) {
        if (instance == null || !userId.equals(instance.userId)) {
            if (instance != null) {
                SyncManager.unregister(instance);
            }
            instance = new ChatSocket(activity.getApplicationContext(), token, userId);
        }
        return instance;
    }

    public void addListener(ChatActions listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Makes the listener the only one. */
    public void setListener(ChatActions listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void removeListener(ChatActions listener) {
        listeners.remove(listener);
    }

    public void joinRoom(String companyId, String areaId) {
        rooms.add(areaId);
        connecting++;
        RequestCore.get(request("chat/join", "company", companyId, "area", areaId), String.class,
                (answer, body) -> joined(true), ex -> joined(false), ex -> joined(false));
    }

    /** Tells the listeners whether the room is reachable (setLoading(true) hides the offline banner). */
    private void joined(boolean online) {
        connecting--;
        for (ChatActions listener : new ArrayList<>(listeners)) {
            listener.setLoading(online);
        }
    }

    public void subscribe(String companyId, String areaId) {
        joinRoom(companyId, areaId);
    }

    public boolean isConnecting() {
        return connecting > 0;
    }

    /** Sends a live signal (a message as JSON) to the others in its room. */
    public void send(String json) {
        RequestCore.get(request("chat/signal", "message", json), String.class, (answer, body) -> { },
                ex -> { }, ex -> { });
    }

    private String request(String path, String... params) {
        ResponseLogin login = ResponseLogin.getSaved(context);
        String[] all = new String[params.length + 2];
        System.arraycopy(params, 0, all, 0, params.length);
        all[params.length] = "token";
        all[params.length + 1] = token;
        return RequestFactory.chatRequest(login == null ? null : login.getDomain(), path,
                DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context), all);
    }

    @Override
    public boolean onSyncEvent(SyncEvent event, Bundle data) {
        if (event == SyncEvent.CHAT && data != null) {
            MsgChat message = (MsgChat) data.getSerializable(StringDecoder.decode(-573484331876687L));
            if (message != null && (rooms.contains(message.getAreaId()) || inMeetingRoom(message))) {
                for (ChatActions listener : new ArrayList<>(listeners)) {
                    if (message.getType() == 1) {
                        listener.onMessageReceived(message);
                    } else {
                        // Another's new message comes in first; the update then finds it and reports it read.
                        if (!userId.equals(message.getUser().getId()) && !message.isRead() && !message.isDeleted()) {
                            listener.addIncomingMessage(message);
                        }
                        listener.updateInList(message, false);
                    }
                }
            }
        }
        return false;
    }

    /** A meeting room's channel is a prefix followed by the room id. */
    private boolean inMeetingRoom(MsgChat message) {
        String roomId = message.getMeetingRoomId();
        return roomId != null && rooms.stream().anyMatch(channel -> channel.endsWith(roomId));
    }

    @Override
    public void onSyncComplete() {
    }
}

package meetingroom;

import android.app.Activity;

import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.MeetingRoom;
import com.valtevel.woworker.dto.response.ResponseChat;

import app.base.BaseActivity;
import app.cache.CacheManager;
import app.chat.ChatActions;
import app.chat.ChatServiceImpl;
import app.requests.RequestCore;
import storage.AppStorage;

/** The chat service of a meeting room (its chat is the area of the room's id) and the room's requests. */
public class MeetingRoomInteractor extends ChatServiceImpl implements MeetingRoomService {

    private static final String ROOM = "room_";
    private ChatActions presenter;

    public MeetingRoomInteractor(Activity activity) {
        super(activity);
    }

    @Override
    public void setListener(ChatActions listener) {
        super.setListener(listener);
        presenter = listener;
    }

    /** Loads the room into the cache before its screen opens; then runs next. */
    public void preload(String roomId, Runnable next) {
        BaseActivity host = (BaseActivity) activity;
        RequestCore.get(url("room", "id", roomId), MeetingRoom.class, (room, body) -> {
            CacheManager.put(ROOM + roomId, room);
            next.run();
        }, host::handleError, host::handleError);
    }

    /** The room as last loaded is applied at once, before the page is loaded. */
    @Override
    public ResponseChat getChat(String roomId, int offset, int size, boolean useCache) {
        MeetingRoom room = (MeetingRoom) CacheManager.get(ROOM + roomId);
        if (room != null) {
            ((MeetingRoomActions) presenter).setRoom(room, false);
        }
        return super.getChat(roomId, offset, size, useCache);
    }

    /** Sends the room request; the room it answers is cached and applied. */
    private void apply(boolean transition, Runnable done, String path, String... params) {
        get(url(path, params), MeetingRoom.class, (room, body) -> {
            CacheManager.put(ROOM + room.getId(), room);
            done.run();
            ((MeetingRoomActions) presenter).setRoom(room, transition);
        }, presenter::errorService);
    }

    @Override
    public void loadRoom(String roomId) {
        apply(true, () -> { }, "room", "id", roomId);
    }

    @Override
    public void markRoomRead(String roomId) {
        clearUnread(roomId);
    }

    /** Whether the user joined the room from this device. */
    @Override
    public boolean isRequestSent(String roomId) {
        return AppStorage.getInstance(activity).getString("room_joined_" + roomId) != null;
    }

    /** Gives up the user's pending invitation to the room. */
    @Override
    public void cancelRequest(String roomId) {
        get(url("room/cancel", "id", roomId), String.class, (answer, body) -> { }, ex -> { });
    }

    @Override
    public void leave(String roomId) {
        get(url("room/leave", "id", roomId), MeetingRoom.class, (room, body) -> {
            CacheManager.put(ROOM + roomId, room);
            ((MeetingRoomActions) presenter).exitRoom();
        }, presenter::errorService);
    }

    /** Joins the room. */
    @Override
    public void update(MeetingRoom room) {
        apply(true, () -> AppStorage.getInstance(activity).putString("room_joined_" + room.getId(), "1"),
                "room/join", "id", room.getId());
    }

    @Override
    public void respondToRequest(String roomId, int state) {
        apply(false, () -> { }, "room/state", "id", roomId, "closed", String.valueOf(state == 1));
    }

    @Override
    public void updateNotifications(String roomId, boolean enabled) {
        get(url("room/notifications", "id", roomId, "enabled", String.valueOf(enabled)), String.class,
                (answer, body) -> { }, ex -> { });
    }

    @Override
    public void addUserToRoom(Coworker coworker, MeetingRoom room) {
        apply(false, () -> { }, "room/add", "id", room.getId(), "user", coworker.getId());
    }

    @Override
    public void removeUserFromRoom(String roomId, String userId) {
        apply(false, () -> { }, "room/remove", "id", roomId, "user", userId);
    }
}

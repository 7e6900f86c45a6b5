/*
 * Presenter calls a meeting room's screen and service make on it. MeetingRoomInteractor casts its
 * chat listener to this type. It calls setRoom with the room from each answer or from the cache,
 * and exitRoom once a leave request succeeds.
 */
package meetingroom;

import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.MeetingRoom;
import com.valtevel.woworker.dto.response.ResponseLogin;

import java.util.ArrayList;

import app.popup.PopupOptionItem;

/** The meeting-room presenter as its screen and its service see it (beside the chat's). */
public interface MeetingRoomActions {

    ArrayList<PopupOptionItem> buildRoomOptions();

    void setNotifications(boolean state);

    void enableNotifications();

    void removeUser(Coworker coworker);

    void addUser(Coworker coworker);

    String getRoomName();

    String getIcon();

    ResponseLogin getUserData();

    void allowAccess();

    void denyAccess();

    void reloadRoom();

    void leaveRoom();

    void updateRoom(MeetingRoom room);

    void handleBack();

    /**
     * transition is true after a load or a join, and false when the cached room is applied or
     * after a state or member change.
     */
    void setRoom(MeetingRoom room, boolean transition);

    void exitRoom();
}

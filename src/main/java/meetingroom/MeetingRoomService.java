package meetingroom;

import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.MeetingRoom;

/** A meeting room's requests; a changed room goes back to the presenter through setRoom. */
public interface MeetingRoomService {

    void loadRoom(String roomId);

    void markRoomRead(String roomId);

    boolean isRequestSent(String roomId);

    void cancelRequest(String roomId);

    void leave(String roomId);

    void update(MeetingRoom room);

    /** state 0 opens the room, 1 closes it. */
    void respondToRequest(String roomId, int state);

    void updateNotifications(String roomId, boolean enabled);

    void addUserToRoom(Coworker coworker, MeetingRoom room);

    void removeUserFromRoom(String roomId, String userId);
}

/*
 * Calls a meeting-room presenter makes on its screen. They show the dialogs for coworkers, join
 * requests, opening, closing, deleting, leaving and inviting. They fill the room's info, header,
 * background and member list, and confirm a copied link. They also end the screen.
 */
package meetingroom;

import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.MeetingRoom;

import java.util.ArrayList;

/** The meeting-room screen as its presenter sees it (beside ChatView). */
public interface MeetingRoomView {

    void showCoworkerDialog(Coworker coworker);

    void showJoinRequestDialog(String title, String message);

    void loadBackground(String url);

    void finishRoom();

    void setRoomInfo(MeetingRoom meetingRoom);

    void showClosedRoomDialog(String title, String message);

    void showCloseRoomDialog();

    void showDeleteDialog();

    void showLeaveDialog();

    void showInviteDialog();

    void showOpenRoomDialog();

    void setRoomHeader(String roomId);

    void showLeaveConfirm(String message, MeetingRoom room);

    /**
     * isClosed travels with the list, so the screen can draw the members differently for a closed
     * room.
     */
    void setUsers(ArrayList<Coworker> users, boolean isClosed);

    void adjustLayoutMargin();

    void close();

    void showLinkCopied();
}

/*
 * Callbacks into the chat presenter. ChatServiceImpl reports server answers, upload steps,
 * download progress and failures through them, and ChatAdapter reports taps and long presses on
 * rows and asks for sender names; getActivity gives callers a context.
 */
package app.chat;

import android.app.Activity;
import android.view.View;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.ImageSize;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.dto.response.ResponseChat;
import com.valtevel.woworker.dto.response.ResponseChatInfo;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.images.ImageEntry;

/** What the chat service, the socket, the load task and the message rows report to the presenter. */
public interface ChatActions {

    void onChatLoaded(ResponseChat chat);

    void onChatInfo(ResponseChatInfo info);

    boolean addIncomingMessage(MsgChat message);

    boolean updateInList(MsgChat message, boolean reload);

    /**
     * ChatServiceImpl passes the server's copy of the message after a send, a deletion or a
     * favourite change.
     */
    void updateMessage(MsgChat message);

    /**
     * Gets a message that ChatServiceImpl marked, after a failed request, as failed (error) or as
     * pending removal.
     */
    void replaceMessage(MsgChat message);

    void onMessageDeleted(MsgChat message);

    void onMessageReceived(MsgChat message);

    void errorService(HappyException exception);

    /**
     * uploadImages calls addImage once for each uploaded image, then sendComment once after the
     * last one.
     */
    void addImage(ImageEntry image);

    void sendComment();

    void sendImage(ImageSize image);

    void sendFile(String fileUrl, int fileSize);

    void sendLink(String linkContent, String linkTitle);

    void startLoading(String text, boolean showProgress);

    void finishLoading();

    /**
     * download sets 100 when it ends, just before finishLoading.
     */
    void setScrollProgress(float progress);

    void setLoading(boolean loading);

    void setChatStatusArea(CompanyArea area, boolean isIndividualArea, boolean isPrivateArea, boolean isGroupArea);

    void showArea(CompanyArea area);

    void showText(String text);

    void notifyItemChanged(int position);

    void refreshArea();

    void openCoworkerProfile(Coworker coworker, View view);

    void openUser(String userId);

    /**
     * ChatAdapter's long press passes the pressed row as the anchor.
     */
    void showPopup(Activity activity, View anchor, MsgChat message, boolean isAdmin);

    void openUrl(String url);

    void openPdf(String url);

    void resendMessage(MsgChat message);

    String getSenderName(MsgChat message);

    Activity getActivity();
}

/*
 * The presenter interface the chat screen drives. It covers attaching and detaching the view with
 * its arguments, resume and pause, and loading, paging and reloading messages. It also covers the
 * draft, the socket, and sending text, links, files, images, contacts, locations and voice notes.
 * It hands out the ChatAdapter that draws the rows and the host Fragment and Activity.
 */
package app.chat;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valtevel.woworker.beans.Contact;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.LocationEvent;
import com.valtevel.woworker.beans.MsgChat;

import java.util.ArrayList;

import mentions.MentionsListener;

/** The chat presenter as its screen sees it. */
public interface ChatListener {

    void attachView(ChatView view, Bundle arguments);

    void detach();

    void onResume();

    void onPause();

    void refreshChat();

    void reloadChat();

    void reloadChatList();

    void loadMoreMessages();

    void loadPreviousPage();

    void loadDraft();

    void startLoadTask();

    void cancelLoadTask();

    void skipNextReload();

    void connectSocket();

    void reloadInBackground();

    ChatAdapter getAdapter();

    int getLoadStatus();

    int getUnreadCount();

    void resetNewCount(int position);

    boolean canInteract();

    boolean hasDraft();

    String getGroupId();

    String getTitle();

    String getAreaName();

    String getSenderName(MsgChat message);

    boolean isSameArea(String areaType, String areaId);

    void setPendingMessage(MentionsListener pending);

    /**
     * The send methods take content in the form the screen holds it: plain text, remote URLs with
     * sizes, content URIs, a Contact or a LocationEvent.
     */
    void sendText(String text);

    void sendComment();

    void sendLink(String linkContent, String linkTitle);

    void sendFile(String fileUrl, int fileSize);

    void setImages(ArrayList images);

    void sendUri(Uri uri);

    void sendImageUri(Uri uri);

    void sendContact(Contact contact);

    void sendContactUri(Uri uri);

    void sendLocation(LocationEvent location);

    void sendVoiceNote();

    void cancelVoiceNote();

    void clearInput();

    void clearReply();

    void hideKeyboard();

    void setSelection(int position);

    /**
     * isAdmin is the same kind of flag that ChatActions.showPopup receives from a long press.
     */
    void deleteMessage(MsgChat message, boolean isAdmin);

    void downloadDocument(Document document);

    void shareChatLink();

    void openSelectedUser();

    Fragment getFragment();

    Activity getActivity();
}

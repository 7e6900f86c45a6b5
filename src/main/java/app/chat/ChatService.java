/*
 * Requests report their outcome to the ChatActions set through setListener, so it must be set
 * first. Other members read or write stored state (drafts, the last read message, the chat
 * database), or return their result directly, as getPreview and readContact do.
 */
package app.chat;

import android.net.Uri;

import com.valtevel.woworker.beans.Contact;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.db.ChatDB;
import com.valtevel.woworker.dto.response.ResponseChat;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePreview;

import java.util.ArrayList;

import autoplay.SessionData;
import ezvcard.VCard;

/** The chat's server requests and local state; answers go to the listener on the main thread. */
public interface ChatService {

    /**
     * Replaces the receiver of every later answer.
     */
    void setListener(ChatActions listener);

    ResponseLogin getUserData();

    ChatDB getChatDb();

    void saveDb(ChatDB chatDb);

    /** The cached page at once (empty when none), and the loaded one through onChatLoaded. */
    ResponseChat getChat(String areaId, int offset, int size, boolean useCache);

    void reloadArea(String areaId);

    void sendMessage(MsgChat message);

    void deleteMessage(MsgChat message);

    void resendMessage(MsgChat message);

    void resendDeletion(MsgChat message);

    void uploadFile(Uri uri, String type);

    void uploadImages(ArrayList images);

    void download(Document document);

    Contact readContact(Uri uri);

    VCard parseContact(ArrayList files);

    void clearPending();

    void clearUnread(String areaId);

    void markAsRead(String areaId, ArrayList<String> guids);

    void setLastRead(String areaId, String guid);

    /**
     * Pairs with setLastRead and gives the guid stored for the area.
     */
    String getLastReadGuid(String areaId);

    /**
     * Drafts are keyed by area and category together.
     */
    Draft getDraft(String areaId, String categoryId);

    void saveDraft(Draft draft, String areaId, String categoryId);

    void deleteDraft(String areaId, String categoryId);

    String getShareUrl(String areaId, String type);

    SessionData getHeaderData();

    /**
     * Blocks until the preview is fetched.
     */
    ResponsePreview getPreview(String url);

    void loadUsers(ArrayList<String> userIds);

    void loadUser(String userId);

    void openChat(String userId);

    /**
     * Adding takes a category; removing does not.
     */
    void addFavourite(String guid, int type, String categoryId, int position);

    void removeFavourite(String guid, int type, int position);
}

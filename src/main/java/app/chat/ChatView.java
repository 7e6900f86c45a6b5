/*
 * Declares the calls a chat screen must answer on top of those of BaseView and MentionsView. Some
 * ask for the screen's state, such as the comment text, whether the list is at its end, the
 * clipboard or the screen as a Fragment. The rest change what it shows, from progress, dialogs and
 * the comment box to the message list and the opening of other screens. It holds no state or code
 * of its own, so each implementer decides how every call is carried out.
 */
package app.chat;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import base.BaseView;
import mentions.MentionsView;
import autoplay.SessionData;

/** The chat screen as its presenter sees it. */
public interface ChatView extends BaseView, MentionsView {

    /**
     * A Fragment subclass that implements this interface already meets this method with Fragment's
     * own public isAdded.
     */
    boolean isAdded();

    void hideProgress();

    void showLoading(String text);

    void openWall(CompanyArea area);

    void showMessageDialog(String title, String message);

    void addDecoration(ChatAdapter adapter);

    void openProfile(Coworker coworker);

    void hideCommentKeyboard();

    void showLoadResult(String message);

    void removeQuotedMessage();

    void openSearch(String search);

    void loadInitialData();

    boolean isAtEnd();

    void scrollToPosition(int position);

    String getCommentText();

    void confirmOpenChat(String name);

    void confirmDownloadDocument(Document document);

    void showEmptyState();

    void showContent();

    void startVideoCall(String code, String name, String receiverId);

    void setupViews();

    void refreshCommentMode();

    void openImageViewer(Uri imageUri);

    void shareMessage(MsgChat message);

    void setUnreadCount(int unreadCount);

    void refreshMenu();

    void setRefreshing(boolean refreshing);

    void showLoadingDialog();

    void dismissLoading();

    void setDownloadProgress(float progress);

    void openUrl(String url);

    ClipboardManager getClipboard();

    void setAutoplay(SessionData sessionData);

    void showQuotedMessage(MsgChat message);

    void confirmContactSave(String name, String phone);

    void confirmDeleteMessage(String message, MsgChat msg, boolean isAdmin);

    /**
     * okClick is a DialogInterface.OnClickListener, so when it is called it gets the dialog and
     * the id of the pressed button.
     */
    void showConfirmDialog(String message, String title, DialogInterface.OnClickListener okClick);

    /**
     * Gives the implementer as an androidx Fragment, for callers that need the Fragment itself
     * rather than this interface.
     */
    Fragment asFragment();

    void updateMessage(MsgChat message);

    void onDisconnected();

    void onConnected();

    void clearComment();

    void restoreDraft(Draft draft);

    void skipNextReload();

    /**
     * The list is a raw ArrayList, so the compiler checks no element type and an implementer must
     * cast each item itself.
     */
    void showImageMenu(ArrayList items, View anchor);

    void showCommentText();

    void setCommentText(String text);

    void errorService(HappyException exception);

    void showUserAvailability(int availability);

    void setAdapter(ChatAdapter adapter);

    /**
     * Raw ArrayList again: nothing here fixes what type of element the uris list holds.
     */
    void openGalleryWithUris(ArrayList uris);

    void openFirstImage(ArrayList uris);

    void showMediaObjects(ArrayList mediaObjects);
}

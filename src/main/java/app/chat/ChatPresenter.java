/*
 * Runs one chat screen for a single company area, sitting between the chat view, the chat service
 * and a chat socket. Outgoing content of each kind is built into a MsgChat by buildMessage and
 * handed to the service. Incoming, updated and deleted messages are applied to the in-memory
 * chatResponse list and then redrawn through a display list of date headers and messages. It also
 * keeps drafts, read receipts, scroll position, unread counts and a local store of pending
 * messages in chatDb. attachView must run first, because it sets the view, service, login, loader,
 * area, socket and link resolver. Most list work also expects chatResponse to be set, which
 * happens in onChatLoaded, reloadChat or onResume.
 */
package app.chat;

import mentions.MentionsListener;

import app.strings.DateFormatter;
import app.strings.RequestFactory;
import app.strings.ResourceHelper;
import app.strings.TextCodec;

import ezvcard.VCard;
import ezvcard.property.Telephone;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Contact;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.ImageSize;
import com.valtevel.woworker.beans.LocationEvent;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.beans.PopupOption;
import com.valtevel.woworker.beans.ServerExperiments;
import com.valtevel.woworker.beans.UniversalLink;
import com.valtevel.woworker.beans.UserChat;
import com.valtevel.woworker.db.ChatDB;
import com.valtevel.woworker.dto.response.ResponseChat;
import com.valtevel.woworker.dto.response.ResponseChatInfo;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.files.DocumentWriter;

import decoder.StringDecoder;

import app.popup.PopupOptionItem;
import app.options.OptionType;
import app.list.ItemInfo;
import app.list.ListItem;
import app.preview.Downloader;
import app.links.LinkData;
import app.images.ImageEntry;
import app.cache.CacheManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

public class ChatPresenter implements ChatListener, ChatActions, ChatSearch {

    /**
     * Created in attachView only when it is still null, and registered there with this presenter
     * as its listener.
     */
    protected ChatService chatService;
    protected ServerExperiments experiments;
    /**
     * The logged-in user's data, read from the service in attachView. Its id is how own messages
     * are told apart in getSenderName, updateInList, onMessageReceived and sendReadReceipts.
     */
    protected ResponseLogin login;
    protected ChatSocket socket;
    protected ChatView view;
    /**
     * The messages held in memory. buildMessage, addIncomingMessage, updateInList, removeMessage
     * and mergeStoredMessages all change its list in place. onChatLoaded, reloadChat and onResume
     * replace the whole object.
     */
    protected ResponseChat chatResponse;
    protected ChatAdapter adapter;
    /**
     * Mirrors the chat status. It changes only through setChatStatus, which refreshes the menu
     * when the value actually changes.
     */
    protected int loadStatus = 0;
    private ChatLoader loader;
    private CompanyArea area;
    private Category category;
    /**
     * Read from the saved bundle. When true, no read receipts are sent, the admin show option is
     * left out and the title gets a suffix. It is also passed to the adapter.
     */
    private boolean readOnly;
    private LoadTask loadTask;
    private ChatDB chatDb;

    /**
     * Content handed in through setPendingMessage. sendPendingMessage consumes it, onChatLoaded
     * re-adds its message to the list, and while it is set loadDraft will not restore a draft.
     */
    private MentionsListener pendingMessage;

    /**
     * Set by openReply and attached to the next message built with withReply. It is cleared when
     * any new message is built, and by clearReply.
     */
    private MsgChat replyMessage;

    private Downloader linkResolver;

    /**
     * Starts at 50 and is reset to the number of loaded messages in onChatLoaded. loadPreviousPage
     * doubles it, and scrollToMessage uses it as an offset.
     */
    private int pageSize = 50;
    /**
     * Counts messages that arrived while the list was not scrolled to the end. The count is shown
     * through setUnreadCount and reset by resetNewCount.
     */
    protected int newCount = 0;
    /**
     * Adapter item count taken just before an older page is requested. It is read in
     * scrollToMessage's reload branch.
     */
    private int itemCountBefore = 0;

    /**
     * Parallel lists that addImage fills one entry at a time, so index i of each describes the
     * same image. setImages empties both, and sendComment sends both.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();
    private final ArrayList<ImageSize> imageSizes = new ArrayList<>();
    private UserChat selectedUser;
    /**
     * One-shot flag: set by skipNextReload and cleared at the end of the next onResume.
     */
    private boolean skipReload = false;

    @Override
    public void attachView(ChatView chatView, Bundle savedInstanceState) {
        this.view = chatView;

        // A service set before this call is kept as it is, so a replacement service injected
        // earlier is not overwritten.
        if (chatService == null) {
            chatService = new ChatServiceImpl(view.getActivity());
            chatService.setListener(this);
        }

        this.view.setupViews();
        login = chatService.getUserData();
        experiments = ServerExperiments.getInstace(view.getActivity());
        loader = new ChatLoader();
        // readArguments must run before connectSocket and sendPendingMessage. Both use getAreaId,
        // which falls back to a default until area is restored from the bundle.
        readArguments(savedInstanceState);
        connectSocket();
        initLinkResolver();

        // A socket that is still connecting shows the refresh indicator, so the list does not look
        // finished while the live link is not yet up.
        if (socket != null) {
            if (socket.isConnecting()) {
                this.view.setRefreshing(true);
            }
        }
        sendPendingMessage();
        chatDb = chatService.getChatDb();
    }

    @Override
    public void sendText(String text) {
        // TextUtils.isEmpty is true for both null and "", so blank input sends nothing.
        if (!TextUtils.isEmpty(text)) {
            sendMessage(buildMessage(null, text, null, null, null,
                    StringDecoder.decode(-342741508866383L),
                    0,
                    null,
                    null,
                    StringDecoder.decode(-342745803833679L),
                    StringDecoder.decode(-342750098800975L),
                    false,
                    true));
        }
    }

    @Override
    public void sendComment() {
        // Sends the typed comment together with the image URLs and sizes collected through
        // addImage.
        sendMessage(buildMessage(null, view.getCommentText(), imageSizes, imageUrls, null,
                StringDecoder.decode(-341822385865039L),
                0,
                null,
                null,
                StringDecoder.decode(-341826680832335L),
                StringDecoder.decode(-341830975799631L),
                false,
                false));
    }

    @Override
    public void sendImage(ImageSize imageSize) {
        // Sends a single image size. The collected image lists are not included here.
        sendMessage(buildMessage(null, view.getCommentText(), null, null, imageSize,
                StringDecoder.decode(-341835270766927L),
                0,
                null,
                null,
                StringDecoder.decode(-341839565734223L),
                StringDecoder.decode(-341843860701519L),
                false,
                false));
    }

    @Override
    public void sendFile(String fileUrl, int duration) {
        // The file URL goes into buildMessage's audioUrl parameter and the duration into
        // audioDuration. This is the only caller that passes a non-zero duration.
        sendMessage(buildMessage(null, StringDecoder.decode(-341856745603407L), null, null, null,
                fileUrl,
                duration,
                null,
                null,
                StringDecoder.decode(-341861040570703L),
                StringDecoder.decode(-341865335537999L),
                false,
                false));
    }

    @Override
    public void sendLink(String linkContent, String linkTitle) {
        // The link content and title fill the documentUrl and documentName slots of buildMessage.
        sendMessage(buildMessage(null, StringDecoder.decode(-341848155668815L), null, null, null,
                StringDecoder.decode(-341852450636111L),
                0,
                null,
                null,
                linkContent,
                linkTitle,
                false,
                false));
    }

    @Override
    public void sendUri(Uri uri) {
        // Only uploads the file; the message itself is not built here. sendUri and sendImageUri
        // differ only in the decoded second argument.
        chatService.uploadFile(uri, StringDecoder.decode(-342397911482703L));
    }

    @Override
    public void sendImageUri(Uri imageUri) {
        chatService.uploadFile(imageUri, StringDecoder.decode(-341869630505295L));
    }

    @Override
    public void sendVoiceNote() {
        UserChat user = new UserChat(login.getId(), login.getFullName(), login.getPhoto());
        String messageId = UUID.randomUUID().toString();
        // The message is turned into JSON and written straight to the socket. It bypasses
        // chatService and is not added to chatResponse, so nothing appears in the list.
        String request = RequestFactory.toJson(new MsgChat(messageId,
                getAreaId(), user, StringDecoder.decode(-341788026126671L), 1, DateFormatter.now(), false, 1));
        // With no socket the request is dropped silently.
        if (socket != null) {
            socket.send(request);
        }
    }

    @Override
    public void cancelVoiceNote() {
        UserChat user = new UserChat(login.getId(), login.getFullName(), login.getPhoto());
        String messageId = UUID.randomUUID().toString();
        // Same as sendVoiceNote except for the decoded content and the last constructor argument,
        // which is 0 here and 1 there.
        String request = RequestFactory.toJson(new MsgChat(messageId,
                getAreaId(), user, StringDecoder.decode(-341783731159375L), 1, DateFormatter.now(), false, 0));
        if (socket != null) {
            socket.send(request);
        }
    }

    @Override
    public void sendContact(Contact contact) {
        // The contact goes into buildMessage's contact slot. Content, audio and document fields
        // are decoded constants.
        sendMessage(buildMessage(null, StringDecoder.decode(-342724328997199L), null, null, null,
                StringDecoder.decode(-342728623964495L),
                0,
                null,
                contact,
                StringDecoder.decode(-342732918931791L),
                StringDecoder.decode(-342737213899087L),
                false,
                false));
    }

    @Override
    public void sendContactUri(Uri uri) {
        // A null result from readContact does nothing. Otherwise the view asks the user to confirm
        // saving the contact's name and phone.
        Contact contact = chatService.readContact(uri);
        if (contact != null) {
            view.confirmContactSave(contact.getName(), contact.getPhone());
        }
    }

    @Override
    public void clearInput() {
        view.clearComment();
    }

    @Override
    public void sendLocation(LocationEvent location) {
        // The location event goes into buildMessage's location slot.
        sendMessage(buildMessage(null, StringDecoder.decode(-341792321093967L), null, null, null,
                StringDecoder.decode(-341796616061263L), 0,
                location,
                null,
                StringDecoder.decode(-341800911028559L),
                StringDecoder.decode(-341805205995855L),
                false,
                false));
    }

    public void markChatRead() {
        chatService.clearUnread(getAreaId());
    }

    @Override
    public void scrollToChat(MsgChat message) {
        // A result of -1 means the guid is not in the adapter, and then nothing scrolls. The
        // adapter must already exist.
        int index = adapter.getPosition(message.getGuid());
        if (index != -1) {
            view.scrollToPosition(index);
        }
    }

    @Override
    public boolean addIncomingMessage(MsgChat message) {
        // Messages for other areas are left to the caller, which learns this from the false
        // return.
        if (isInCurrentArea(message)) {
            chatService.setLastRead(getAreaId(), message.getGuid());
            // The model is changed on the calling thread, and only the redraw is posted to the UI
            // thread.
            chatResponse.getMessages().add(message);
            // An announcement of type 11 with an area id makes the service reload that area.
            if (!TextUtils.isEmpty(message.getAreaId()) && message.getAnnouncement() != null
                    && message.getAnnouncement().getType() == 11) {
                chatService.reloadArea(message.getAreaId());
            }
            view.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        // The first message of an empty chat: the list is built now.
                        refreshList(false, true, false);
                        return;
                    }
                    ArrayList<Object> displayList = buildDisplayList(false);
                    // findMessagePosition returns the last display index with this guid, or 0 when
                    // none matches.
                    int position = findMessagePosition(displayList, message);
                    adapter.updateItem(displayList, position);
                    // At the end of the list the new item is scrolled into view. Otherwise the
                    // unread badge grows by one.
                    if (view.isAtEnd()) {
                        int scrollPosition = 0;
                        if (chatResponse.getMessages().size() > 0) {
                            scrollPosition = adapter.getItemCount() - 1;
                        }
                        view.scrollToPosition(scrollPosition);
                    } else {
                        newCount++;
                        view.setUnreadCount(newCount);
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void showText(String text) {
        view.showLoadResult(text);
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyChanged(position);
    }

    @Override
    public String getGroupId() {
        return getAreaId();
    }

    @Override
    public void errorService(HappyException exception) {
        view.finishLoading();
        view.errorService(exception);
    }

    @Override
    public String getSenderName(MsgChat message) {
        // Own messages show a string resource in place of the user's name.
        String userName = message.getUser().getName();
        if (login.getId().equals(message.getUser().getId())) {
            userName = ResourceHelper.getString(StringDecoder.decode(-343621977162063L));
        }
        return userName;
    }

    @Override
    public void startLoading(String text, boolean showProgress) {
        view.showLoading(text);
    }

    @Override
    public void finishLoading() {
        view.finishLoading();
    }

    @Override
    public void hideKeyboard() {
        view.hideCommentKeyboard();
    }

    @Override
    public String getAreaName() {
        // With no area yet, a decoded default name is returned.
        String areaName = StringDecoder.decode(-342720034029903L);
        if (area != null) {
            areaName = area.getName();
        }
        return areaName;
    }

    @Override
    public String getTitle() {
        // Read-only wins over the chat type, giving the area name, a decoded separator and a
        // resource string. Types 2 and 3 get their own titles, and every other type shares one.
        if (isReadOnly()) {
            return getAreaName() + StringDecoder.decode(-341908285210959L) + ResourceHelper.getString(StringDecoder.decode(-341921170112847L));
        }
        if (getChatType() == 2) {
            return ResourceHelper.getString(StringDecoder.decode(-342058609066319L));
        } else if (getChatType() == 3) {
            return ResourceHelper.getString(StringDecoder.decode(-342191753052495L));
        } else {
            return ResourceHelper.getString(StringDecoder.decode(-342307717169487L));
        }
    }

    @Override
    public void shareChatLink() {
        // The share URL is first transformed by TextCodec and then URL-encoded as UTF-8 after a
        // decoded prefix.
        String url = chatService.getShareUrl(getAreaId(), StringDecoder.decode(-343351394222415L));
        url = TextCodec.encode(url);

        String shareText = StringDecoder.decode(-343355689189711L);

        try {
            shareText = StringDecoder.decode(-343359984157007L) + URLEncoder.encode(url, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Status 2 is set before the call screen starts, and the menu refreshes if the status
        // changed.
        setChatStatus(2);
        String title = StringDecoder.decode(-343617682194767L);
        view.startVideoCall(shareText, title, getAreaId());
    }

    protected void subscribeSocket() {
        if (socket != null) {
            // Uses setListener, while connectSocket uses addListener, and subscribes to this
            // company and area.
            socket.setListener(this);
            socket.subscribe(login.getCompany().getId(), getAreaId());
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Only individual areas load their user and start the task, in place of the one started
     * before. The task runs on the shared thread pool.
     */
    @Override
    public void startLoadTask() {
        if (area != null && area.isIndividual()) {
            loadIndividualArea();
            cancelLoadTask();
            loadTask = new LoadTask(this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void setScrollProgress(float progress) {
        view.setDownloadProgress(progress);
    }

    @Override
    public int getUnreadCount() {
        // The count comes from the ChatLoader created in attachView.
        return loader.getUnreadCount();
    }

    @Override
    public int getLoadStatus() {
        return loadStatus;
    }

    @Override
    public void setSelection(int position) {
        view.scrollToPosition(position);
    }

    @Override
    public void setLoading(boolean showLoading) {
        view.setRefreshing(showLoading);
    }

    @Override
    public void cancelLoadTask() {
        if (loadTask != null) {
            // cancel(true) may interrupt the task if it is running. Before the first start,
            // loadTask is null and nothing happens.
            loadTask.cancel(true);
        }
    }

    protected String getAreaId() {
        // Falls back to a decoded default when no area is set. Service calls, socket rooms, drafts
        // and area matching all use this id.
        String areaId = StringDecoder.decode(-341457313644879L);
        if (area != null) {
            areaId = area.getId();
        }
        return areaId;
    }

    public int getChatType() {
        // Throws if chatResponse has not been loaded yet.
        return chatResponse.getType();
    }

    protected void loadIndividualArea() {
        // An individual area is a chat with one user. That user's id is requested as a one-element
        // list.
        if (area != null && area.isIndividual()) {
            ArrayList<String> idArray = new ArrayList<>();
            idArray.add(area.getUserId());
            chatService.loadUsers(idArray);
        }
    }

    public boolean isWritable() {
        // Null-safe: before any chat is loaded the screen counts as not writable.
        return chatResponse != null && chatResponse.isWritable();
    }

    @Override
    public void refreshArea() {
        loadIndividualArea();
    }

    protected void readArguments(Bundle savedInstanceState) {
        // With a null bundle, area, category and readOnly keep their defaults of null, null and
        // false.
        if (savedInstanceState != null) {
            area = (CompanyArea) savedInstanceState.getSerializable(StringDecoder.decode(-348672858702159L));

            if (area != null) {
                // The type-8 category supplies the key under which drafts are stored and loaded.
                category = area.findCategoryByType(8);
            }
            readOnly = savedInstanceState.getBoolean(StringDecoder.decode(-348698628505935L));
        }
    }

    @Override
    public void loadMoreMessages() {
        // Always asks for the first 50 messages with the cache allowed.
        requestChat(50, true);
    }

    protected ResponseChat requestChat(int pageSize, boolean useCache) {
        ResponseChat result = new ResponseChat();
        // Without a service an empty ResponseChat is returned. The offset is always 0, so a larger
        // pageSize widens the window from the start instead of moving to another page.
        if (chatService != null) {
            result = chatService.getChat(getAreaId(), 0, pageSize, useCache);
        }
        return result;
    }

    @Override
    public void downloadDocument(Document document) {
        chatService.download(document);
    }

    @Override
    public void setImages(ArrayList images) {
        // Both lists are emptied before the upload so old selections are not sent again. New
        // entries arrive through addImage.
        this.imageUrls.clear();
        this.imageSizes.clear();
        chatService.uploadImages(images);
    }

    @Override
    public void loadDraft() {
        if (category != null) {

            Draft draft = chatService.getDraft(getAreaId(), getCategoryId());
            // A stored draft is restored only when no pending message is waiting. It is then
            // deleted, so it is restored only once.
            if (draft != null && pendingMessage == null) {
                view.restoreDraft(draft);
                chatService.deleteDraft(getAreaId(), getCategoryId());
            } else {
                view.showCommentText();
            }
        }
    }

    public void saveDraft() {
        // Called from onPause. It stores the current comment text and mentions under the area and
        // category key.
        Draft draft = new Draft();
        draft.setComment(view.getCommentText());
        draft.setMentions(view.getMentions());
        chatService.saveDraft(draft, getAreaId(), getCategoryId());
    }

    @Override
    public boolean updateInList(MsgChat message, boolean reload) {
        boolean result = false;
        if (isInCurrentArea(message)) {
            // Only live, unread, error-free messages move the last-read marker.
            if (!message.isDeleted() && !message.isRead() && !message.hasError()) {
                chatService.setLastRead(getAreaId(), message.getGuid());
            }
            boolean messageFound = false;

            // messageFound stops the loop at the first message with a matching guid.
            for (int i = 0; i < chatResponse.getMessages().size() && !messageFound; i++) {
                if (chatResponse.getMessages().get(i).getGuid().equals(message.getGuid())) {
                    // With reload the message is moved to the end of the list. Without it, the
                    // message is replaced in place.
                    if (reload) {
                        chatResponse.getMessages().remove(i);
                        chatResponse.getMessages().add(message);
                    } else {
                        chatResponse.getMessages().set(i, message);
                    }

                    // The redraw runs only while the fragment is added. The model change above
                    // happens either way.
                    if (view.isAdded()) {
                        view.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<Object> displayList = buildDisplayList(false);
                                int position = findMessagePosition(displayList, message);
                                if (adapter != null) {
                                    adapter.updateItem(displayList, position);
                                    if (view.isAtEnd()) {
                                        int scrollPosition = 0;
                                        if (chatResponse.getMessages().size() > 0) {
                                            scrollPosition = adapter.getItemCount() - 1;
                                        }
                                        view.scrollToPosition(scrollPosition);
                                    }
                                }

                            }
                        });
                    }

                    messageFound = true;
                }
            }

            // Unknown messages are appended only if they are unread and not deleted, so stale or
            // deleted updates do not add rows.
            if (!messageFound && !message.isRead() && !message.isDeleted()) {
                chatResponse.getMessages().add(message);

                if (view.getActivity() != null) {
                    view.getActivity().runOnUiThread(() -> addMessageToList(message));
                }
            }

            // Unread messages from other users are marked read both locally and on the server as
            // soon as they are shown.
            if (!message.getUser().getId().equals(login.getId()) && !message.isRead()) {
                message.setReadStatus(1);
                ArrayList<String> guids = new ArrayList<>();
                guids.add(message.getGuid());
                markAsRead(guids);
            }

            result = true;
        }
        return result;
    }

    private void markAsRead(ArrayList<String> guids) {
        // On a read-only screen no read receipts are sent.
        if (!readOnly) {
            chatService.markAsRead(getAreaId(), guids);
        }
    }

    /**
     * URLs that contain the marker are resolved through linkResolver and opened with openLink,
     * while all others go to the browser. linkResolver is set in attachView.
     */
    @Override
    public void openUrl(String url) {
        if (url.contains(StringDecoder.decode(-343639157031247L))) {
            linkResolver.resolve(this::openLink, url);
        } else {
            view.openUrl(url);
        }
    }

    @Override
    public void deleteMessage(MsgChat message, boolean isAdmin) {
        // A message that failed to send (hasError) is only removed locally, from chatResponse,
        // chatDb and the adapter.
        if (message.hasError()) {
            removeMessage(message);
            adapter.remove(message);
        } else {
            // Otherwise a deleted-by note becomes the content. buildMessage's delete mode sets the
            // deleted flag, so sendMessage routes it to deleteMessage.
            String header = buildHeaderText(message, isAdmin);
            sendMessage(buildMessage(message,
                    header,
                    null,
                    null,
                    null,
                    StringDecoder.decode(-341809500963151L),
                    0,
                    null,
                    null,
                    StringDecoder.decode(-341813795930447L),
                    StringDecoder.decode(-341818090897743L),
                    false,
                    false));
        }
    }

    @Override
    public void showPopup(Activity activity, View anchor, MsgChat message, boolean isAdmin) {
        ArrayList<PopupOptionItem> options = buildPopupOptions(message, isAdmin);
        view.showImageMenu(options, anchor);
    }

    @Override
    public void onMessageReceived(MsgChat message) {
        // Only type-1 messages from other users go to the view. Own ones are skipped.
        if (message.getType() == 1 && !message.getUser().getId().equals(login.getId())) {
            view.updateMessage(message);
        }
    }

    @Override
    public void onChatLoaded(ResponseChat chatResponse) {
        this.chatResponse = chatResponse;
        // A pending forwarded message is added back when the freshly loaded list does not already
        // contain it.
        if (pendingMessage != null
            && !chatResponse.getMessages().contains(pendingMessage.getMessage())
            && pendingMessage.getMessage() != null) {
            this.chatResponse.getMessages().add(pendingMessage.getMessage());
        }
        view.finishLoading();
        // The first draw after a load merges stored messages and is flagged as the initial load
        // for the adapter.
        refreshList(false, true, true);
        view.refreshCommentMode();
        // The loaded size becomes the page size, so loadPreviousPage next asks for twice this
        // many.
        pageSize = this.chatResponse.getMessages().size();
        sendReadReceipts();
    }

    @Override
    public void onMessageDeleted(MsgChat message) {
        // The message is removed from chatResponse and the local store before updateInList runs.
        removeMessage(message);
        // A removal still pending locally is stamped deleted with the current user's name and
        // time.
        if (message.getPendingRemove()) {
            message.setDeleted(1);
            message.setDeletedUser(login.getName());
            message.setDeletedDate(DateFormatter.now());
        }
        updateInList(message, true);
        // reloadInBackground then resends the oldest message still held in chatDb.
        reloadInBackground();
    }

    @Override
    public void onChatInfo(ResponseChatInfo chatInfo) {
        setChatStatus(chatInfo.getStatus());
    }

    @Override
    public boolean canInteract() {
        // Interaction needs a login, the interactive config flag and a writable chat, all three
        // together.
        return login != null && login.getConfig().isInteractiveEnabled() && isWritable();
    }

    @Override
    public boolean isSameArea(String areaType, String areaId) {
        // Only area types 4 and 5 can match this screen; every other type returns false.
        if (String.valueOf(4).equals(areaType)
                || String.valueOf(5).equals(areaType)) {

            return areaId.equals(getAreaId());
        } else {
            return false;
        }

    }

    @Override
    public Fragment getFragment() {
        return view.asFragment();
    }

    @Override
    public void setPendingMessage(MentionsListener mentionsListener) {
        this.pendingMessage = mentionsListener;
    }

    /**
     * itemCountBefore is recorded before the request so scrollToMessage can keep the old position.
     * For example, 50 loaded messages lead to a request for 100; fewer (none, in a chat that
     * opened empty) still ask for the first page's 50, so messages sent since are not cut off.
     */
    @Override
    public void loadPreviousPage() {
        if (adapter != null) {
            itemCountBefore = adapter.getItemCount();
        }
        requestChat(Math.max(pageSize * 2, 50), true);

    }

    @Override
    public void reloadChatList() {
        // Same as calling reloadInBackground directly.
        reloadInBackground();
    }

    @Override
    public ChatAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void refreshChat() {
        // Re-subscribes the socket and then fetches with useCache false, so the cache is bypassed.
        subscribeSocket();
        requestChat(50, false);
    }

    @Override
    public void reloadChat() {
        // Replaces the model only; the list is not redrawn here.
        chatResponse = requestChat(50, true);
    }

    protected boolean isInCurrentArea(MsgChat message) {
        // Objects.equals allows either area id to be null without throwing.
        return Objects.equals(message.getAreaId(), getAreaId());
    }

    protected void refreshList(boolean reload, boolean mergeStored, boolean initialLoad) {
        // chatResponse is dereferenced here before the null check below, so it must already be
        // set.
        int status = chatResponse.getStatus();
        setChatStatus(status);
        // The saved last-read guid decides where scrollToMessage lands.
        String lastSeen = chatService.getLastReadGuid(getAreaId());
        if (view.isAdded()) {
            if (chatResponse == null || chatResponse.getMessages().isEmpty()) {
                view.showEmptyState();
            } else {
                view.showContent();
                ArrayList<Object> displayList = buildDisplayList(mergeStored);
                // The adapter is created on the first non-empty draw and reused afterwards, so
                // scrollToMessage below always has one.
                if (adapter == null) {
                    adapter = new ChatAdapter(view.getActivity(),
                            login,
                            displayList, login.getId(), this, readOnly, lastSeen, this, this::shareChatLink);
                    view.setAdapter(adapter);
                } else {
                    int itemCount = displayList.size();
                    // On reload all but one item count as loaded. For example, 12 display items
                    // give update(list, 11, 12).
                    int loadedItems = reload ? displayList.size() - 1 : 0;
                    adapter.update(displayList, loadedItems, itemCount);
                }

                view.showMediaObjects(displayList);
                view.setAutoplay(chatService.getHeaderData());
                adapter.setInitialLoad(initialLoad);
                scrollToMessage(reload, lastSeen, displayList);
                view.addDecoration(adapter);
            }
        }
    }

    /**
     * The reload parameter receives refreshList's reload flag. The else branch keeps the view
     * near where it was before an older page was prepended: with 60 items before and 120 after, it
     * scrolls to 120 - (60 - 1) = 61.
     */
    private void scrollToMessage(boolean reload, String lastSeen, ArrayList<Object> displayList) {
        // findMessageIndex returns one past the last-read item, or 0 when that guid is not in the
        // list.
        int position = findMessageIndex(lastSeen, displayList);
        if (!reload && view.isAtEnd()) {
            // Without a usable last-read position, go to the end or to the start of the loaded page
            if (position == 0 || position >= displayList.size() - 1) {
                // For example, with 130 adapter items and pageSize 100, a list of more than 50
                // messages scrolls to 130 - 101 = 29.
                if (chatResponse.getMessages().size() <= 50) {
                    position = adapter.getItemCount() - 1;
                } else {
                    position = adapter.getItemCount() - (pageSize + 1);
                }
            }
        } else {
            position = adapter.getItemCount() - (itemCountBefore - 1);
        }
        view.scrollToPosition(position);
    }

    @Override
    public void resetNewCount(int position) {
        // Clears the counter shown through setUnreadCount.
        newCount = 0;
    }

    @Override
    public void updateMessage(MsgChat message) {
        updateInList(message, false);
    }

    @Override
    public void replaceMessage(MsgChat message) {
        // Unlike updateMessage, this also writes the message into the local store.
        updateInList(message, false);
        saveMessage(message);
    }

    @Override
    public boolean hasDraft() {
        // True only while a pending message is set; stored drafts are not checked.
        return pendingMessage != null;
    }

    @Override
    public void openCoworkerProfile(Coworker coworker, View view) {
        // Profiles open only when the config allows them, and never for the user's own id.
        if (login.getConfig().isProfileEnabled()
            && !coworker.getId().equals(login.getId())) {
            // The View parameter hides the field, so the field is reached through this.view.
            this.view.openProfile(coworker);
        }
    }

    @Override
    public void clearCache() {
        CacheManager.clear();
    }

    @Override
    public void setChatStatusArea(CompanyArea area, boolean isIndividualArea, boolean isPrivateArea, boolean isGroupArea) {
        // A known area opens its wall. Otherwise a private area with a selected user asks to
        // confirm opening a chat with that user.
        if (area != null) {
            this.view.openWall(area);
        } else if (isPrivateArea && selectedUser != null){
            this.view.confirmOpenChat(selectedUser.getName());
        }
    }

    @Override
    public void showArea(CompanyArea area) {
        view.openWall(area);
    }

    @Override
    public Activity getActivity() {
        return view.getActivity();
    }

    @Override
    public void clearReply() {
        this.replyMessage = null;
    }

    @Override
    public void openUser(String userId) {
        // A Coworker holding only the id is enough, because openCoworkerProfile compares ids
        // alone.
        Coworker coworker = new Coworker();
        coworker.setId(userId);
        openCoworkerProfile(coworker, null);
    }
    @Override
    public ResponsePreview fetchPreview(String url) {
        // Passes straight through to the service.
        return this.chatService.getPreview(url);
    }


    /**
     * There are three modes. When isForwarded is set, the given message is reused with a new guid,
     * date, sender and area, unread and out of any meeting room, so messageToDelete must not be
     * null. When only messageToDelete is given, that message is marked deleted. Otherwise a new
     * message is built from the other arguments, and content is used only in this case.
     */
    protected MsgChat buildMessage(MsgChat messageToDelete,
                                   String content,
                                   ArrayList<ImageSize> images,
                                   ArrayList<String> imagesUrl,
                                   ImageSize imageSize,
                                   String audioUrl,
                                   int audioDuration,
                                   LocationEvent location,
                                   Contact contact,
                                   String documentUrl,
                                   String documentName,
                                   boolean isForwarded,
                                   boolean withReply) {
        MsgChat message;

        // Forward mode changes the passed-in message object itself instead of copying it.
        if (isForwarded) {
            UserChat user = new UserChat(login.getId(), login.getFullName(), login.getPhoto());
            messageToDelete.setGuid(UUID.randomUUID().toString());
            messageToDelete.setDate(DateFormatter.formatDate(new Date()));
            messageToDelete.setUser(user);
            messageToDelete.setAreaId(getAreaId());
            messageToDelete.setMeetingRoomId(null);
            messageToDelete.setReadStatus(0);
            messageToDelete.setForwarded(true);
            message = messageToDelete;
        } else if (messageToDelete != null) {
            messageToDelete.setDeleted(1);
            messageToDelete.setDeletedUser(login.getName());
            messageToDelete.setDeletedDate(DateFormatter.now());
            message = messageToDelete;
        } else {
            UserChat user = new UserChat(login.getId(), login.getFullName(), login.getPhoto());
            String chatId = UUID.randomUUID().toString();

            String date = DateFormatter.formatDate(new Date());
            // Only this branch reads the view's mentions.
            message = new MsgChat(chatId,
                    getAreaId(), user, content, images, imagesUrl, imageSize, audioUrl,
                    audioDuration,
                    location,
                    contact,
                   documentUrl, documentName, 0,
                    date,
                    false,
                    0,
                    view.getMentions());
        }
        int duration = 0;
        // Normalizes the duration string, so empty or null becomes "0" and "45" stays "45". A
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(message.getAudioDuration())) {
            duration = Integer.parseInt(message.getAudioDuration());
        }

        message.setAudioDuration(String.valueOf(duration));
        int deleted = 0;

        // The deleted flag is 1 only in delete mode. Forwards and new messages get 0.
        if (!isForwarded && messageToDelete != null) {
            deleted = 1;
        }
        message.setDeleted(deleted);
        // Only sendText passes withReply true, so only typed text carries a reply. The quoted
        // message's own reply is cleared so replies never nest more than one level deep.
        if (replyMessage != null && withReply) {
            replyMessage.setReplyMsg(null);
            message.setReplyMsg(replyMessage);
        }

        // Forwards and deletions pass a message in, so only brand-new messages are appended, clear
        // the reply and composer, and redraw with reload true before scrolling to the last item.
        if (messageToDelete == null) {
            replyMessage = null;
            view.removeQuotedMessage();
            view.clearComment();
            chatResponse.getMessages().add(message);
            refreshList(true, false, false);
            view.scrollToPosition(adapter.getItemCount() - 1);
        }
        return message;
    }

    protected void sendMessage(MsgChat message) {
        // The deleted flag chooses between the service's delete and send calls.
        if (message.isDeleted()) {
            chatService.deleteMessage(message);
        } else {
            chatService.sendMessage(message);
        }
    }

    @Override
    public synchronized void reloadInBackground() {
        // The thread only posts to the UI thread. The database read and the resend both run on the
        // UI thread.
        new Thread() {
            @Override
            public void run() {
                if (view.getActivity() != null) {
                    view.getActivity().runOnUiThread(this::resendFirstPending);
                }
            }

            private void resendFirstPending() {
                ArrayList<MsgChat> messages = chatDb.getMessages();
                // Only the first stored message is resent on each call. An empty store does
                // nothing.
                if (messages.size() > 0) {
                    MsgChat message = messages.get(0);
                    resendMessage(message);
                }


            }
        }.start();

    }

    protected void setChatStatus(int status) {
        // The menu is refreshed only when the status actually changes.
        if (this.loadStatus != status) {
            this.loadStatus = status;
            view.refreshMenu();
        }
    }

    @Override
    public void resendMessage(MsgChat message) {
        int duration = 0;
        if (!TextUtils.isEmpty(message.getAudioDuration())) {
            duration = Integer.parseInt(message.getAudioDuration());
        }
        // The resent message gets a fresh date, and its duration is normalized as in buildMessage.
        message.setDate(DateFormatter.formatDate(new Date()));
        boolean deletable = message.getPendingRemove();
        message.setAudioDuration(String.valueOf(duration));
        int deleted = 0;
        // Whether this is a resend of a deletion comes from getPendingRemove, not from the current
        // deleted flag.
        if (deletable) {
            deleted = 1;
        }
        message.setDeleted(deleted);

        if (adapter != null) {
            // The adapter marks the row as pending before the service is called.
            adapter.markPending(message.getGuid());
        }

        if (deleted == 0) {
            chatService.resendMessage(message);
        } else {
            chatService.resendDeletion(message);
        }
    }

    private void removeMessage(MsgChat message) {
       // The message leaves the in-memory list, then the store, and the store is then persisted
       // with saveDb.
       this.chatResponse.getMessages().remove(message);
       chatDb.delete(message);
       chatService.saveDb(chatDb);
    }

    private void saveMessage(MsgChat message) {
        // saveDb persists the change made to chatDb.
        chatDb.save(message);
        chatService.saveDb(chatDb);
    }

    @Override
    public void connectSocket() {
        // Without a login no socket is obtained, and the socket field stays null.
        if (login != null) {
            socket = ChatSocket.getInstance(view.getActivity(), login.getToken(), login.getId());
            socket.addListener(this);
            // The room is joined only when an area is known. subscribeSocket subscribes separately
            // in refreshChat.
            if (area != null) {
                socket.joinRoom(login.getCompany().getId(), getAreaId());
            }
        }
    }

    private void sendPendingMessage() {
        if (pendingMessage != null) {
            // The service's pending state is cleared before the content is used. The branches
            // below are tried in order and only the first match runs.
            chatService.clearPending();
            if (!TextUtils.isEmpty(pendingMessage.getText())) {
                StringBuilder textBuilder = new StringBuilder();
                textBuilder.append(pendingMessage.getText());
                // Text and subject are joined with a decoded separator. When there is no text, the
                // subject alone fills the composer.
                if (!TextUtils.isEmpty(pendingMessage.getSubject())) {
                    textBuilder.append(StringDecoder.decode(-341431543841103L));
                    textBuilder.append(pendingMessage.getSubject());
                }
                view.setCommentText(textBuilder.toString());

            } else if (!TextUtils.isEmpty(pendingMessage.getSubject())) {
                view.setCommentText(pendingMessage.getSubject());

            } else if (pendingMessage.getFiles().size() > 0 && pendingMessage.isImage()) {
                view.openGalleryWithUris(pendingMessage.getFiles());

            } else if (pendingMessage.getFiles().size() > 0 && pendingMessage.isVideo()) {
                view.openFirstImage(pendingMessage.getFiles());

            } else if (pendingMessage.getFiles().size() > 0 && pendingMessage.isContact()) {
                // Uses the first telephone number of the parsed vCard. A card with no numbers
                // makes get(0) throw IndexOutOfBoundsException.
                VCard result = chatService.parseContact(pendingMessage.getFiles());
                view.confirmContactSave(result.getFormattedName().getValue(),
                        ((Telephone) result.getTelephoneNumbers().get(0)).getText());

            } else if (pendingMessage.getMessage() != null) {
                // A pending message is forwarded by passing isForwarded true, so buildMessage
                // reuses it with a new guid, date and sender.
                sendMessage(buildMessage(pendingMessage.getMessage(),
                        StringDecoder.decode(-341440133775695L),
                        null,
                        null,
                        null,
                        StringDecoder.decode(-341444428742991L),
                        0,
                        null,
                        null,
                        StringDecoder.decode(-341448723710287L),
                        StringDecoder.decode(-341453018677583L),
                        true,
                        false));
            }
        }
    }

    private void sendReadReceipts() {
        ArrayList<String> chatReadGuids = new ArrayList<>();
        for (MsgChat message : chatResponse.getMessages()) {
            // Collects type-0 unread messages from other users. They are sent as one batch, and an
            // empty batch sends nothing.
            if (message.getType() == 0 && !message.isRead() && !message.getUser().getId().equals(login.getId())) {
                chatReadGuids.add(message.getGuid());
            }
        }
        if (chatReadGuids.size() > 0) {
            markAsRead(chatReadGuids);
        }

    }

    @Override
    public void onPause() {
        // Runs on pause: the draft is saved, unread is cleared, and the last visible message
        // becomes the last-read marker.
        saveDraft();
        markChatRead();
        if (adapter != null) {
            MsgChat lastVisibleMessage = adapter.getLastVisible();
            if (lastVisibleMessage != null) {
                chatService.setLastRead(getAreaId(), lastVisibleMessage.getGuid());
            }
        }
    }

    @Override
    public void onResume() {
        // The model is refreshed on every resume. The redraw is skipped once when skipNextReload
        // was called.
        chatResponse = requestChat(50, true);
        if (!skipReload) {
            refreshList(false, true, true);
        }
        // Reset after each resume, so a skip covers exactly one resume.
        skipReload = false;
    }

    @Override
    public void skipNextReload() {
        skipReload = true;
    }

    /** The screen is gone: no more live messages or area refreshes for it. */
    @Override
    public void detach() {
        cancelLoadTask();
        if (socket != null) {
            socket.removeListener(this);
        }
    }

    protected void selectUser(MsgChat message) {
        // selectedUser is kept for setChatStatusArea and openSelectedUser once the service has
        // loaded the user.
        selectedUser = message.getUser();
        chatService.loadUser(message.getUser().getId());
    }

    @Override
    public void openSelectedUser() {
        if (selectedUser != null) {
            chatService.openChat(selectedUser.getId());
        }
    }

    @Override
    public void openPdf(String pdfUrl) {
        Document doc = new Document();
        // The document gets a decoded name and type. Its cache file name, from getNameCache,
        // decides between asking to download and opening it directly.
        doc.setName(StringDecoder.decode(-343725056377167L));
        doc.setType(StringDecoder.decode(-343750826180943L));
        doc.setUrl(pdfUrl);
        DocumentWriter writer = new DocumentWriter(view.getContext());
        String file = doc.getNameCache();
        if (!writer.exists(file)) {
            view.confirmDownloadDocument(doc);
        } else {
            ChatServiceImpl.open(view.getActivity(), doc);
        }
    }

    @Override
    public void addImage(ImageEntry image) {
        // The URL and size are added together so the two lists stay index-aligned.
        this.imageUrls.add(image.getImage().getUrl());
        this.imageSizes.add(new ImageSize(image.getImage().getUrl(), image.getWidth(), image.getHeight()));
    }

    /**
     * These private wrappers match the Bundle-taking callbacks that buildPopupOptions hands to
     * each PopupOptionItem.
     */
    private void copyMessage(MsgChat message, Bundle optionArgs) {
        copyToClipboard(message);
    }

    private void forwardMessage(MsgChat message, Bundle optionArgs) {
        openForward(message);
    }

    private void replyToMessage(MsgChat message, Bundle optionArgs) {
        openReply(message);
    }

    private void askDeleteMessage(MsgChat message, boolean isAdmin, Bundle optionArgs) {
        showDeleteDialog(message, isAdmin);
    }

    private void showMessage(MsgChat message, Bundle optionArgs) {
        selectUser(message);
    }

    private void unfavouriteMessage(MsgChat message, Bundle optionArgs) {
        askRemoveFavourite(message);
    }

    private void favouriteMessage(MsgChat message, Bundle optionArgs) {
        sendFavourite(message);
    }

    protected void copyToClipboard(MsgChat message) {
        // Copies the message text as a plain-text clip under a decoded label.
        ClipData clip = ClipData.newPlainText(StringDecoder.decode(-342423681286479L), message.getMessage());
        view.getClipboard().setPrimaryClip(clip);
    }

    protected void openForward(MsgChat message) {
        view.shareMessage(message);
    }

    protected void openReply(MsgChat message) {
        // buildMessage reads replyMessage on the next typed text.
        replyMessage = message;
        view.showQuotedMessage(message);
    }

    private void confirmRemoveFavourite(MsgChat message, DialogInterface dialog, int which) {
        removeFavourite(message);
    }

    private String getCategoryId() {
        // Falls back to a decoded default when no category is set.
        String categoryId = StringDecoder.decode(-341779436192079L);
        if (category != null) {
            categoryId = category.getId();
        }
        return categoryId;
    }

    private void askRemoveFavourite(MsgChat message) {
        view.showConfirmDialog(ResourceHelper.getString(StringDecoder.decode(-343149530759503L)),
                ResourceHelper.getString(StringDecoder.decode(-343226840170831L)),
                (dialog, which) -> confirmRemoveFavourite(message, dialog, which));
    }

    protected ArrayList<PopupOptionItem> buildPopupOptions(MsgChat message, boolean isAdmin) {
        ArrayList<PopupOptionItem> options = new ArrayList<>();
        // Copy is offered only for messages with no audio, location or contact.
        if (TextUtils.isEmpty(message.getAudioUrl()) && message.getLocationEvent() == null && message.getContact() == null) {
            options.add(new PopupOptionItem(new PopupOption(OptionType.OPTION_COPY,
                    ResourceHelper.getString(StringDecoder.decode(-342754393768271L)),
                    String.valueOf(R.drawable.ic_chat_copy),
                    StringDecoder.decode(-342775868604751L), AppUtils.defaultColor),
                    OptionType.OPTION_COPY, null, b -> copyMessage(message, b)));
        }

        options.add(new PopupOptionItem(new PopupOption(OptionType.OPTION_FOWARD,
                ResourceHelper.getString(StringDecoder.decode(-342780163572047L)),
                String.valueOf(R.drawable.ic_chat_forward),
                StringDecoder.decode(-342814523310415L), AppUtils.defaultColor),
                OptionType.OPTION_FOWARD, null, b -> forwardMessage(message, b)));

        options.add(new PopupOptionItem(new PopupOption(OptionType.OPTION_REPLY,
                ResourceHelper.getString(StringDecoder.decode(-342818818277711L)),
                String.valueOf(R.drawable.ic_chat_reply),
                StringDecoder.decode(-342857472983375L), AppUtils.defaultColor),
                OptionType.OPTION_REPLY, null, b -> replyToMessage(message, b)));

        // && binds tighter than ||, so the delete option appears when the user is not acting as
        // admin, or when the area itself is an admin area. For example, isAdmin true with area
        // null gives no delete option.
        if (login.getConfig().isInteractiveEnabled() && chatResponse.isWritable() && (!isAdmin || area != null && area.isAdmin())) {
            options.add(new PopupOptionItem(new PopupOption(OptionType.OPTION_DELETE,
                    ResourceHelper.getString(StringDecoder.decode(-342861767950671L)),
                    String.valueOf(R.drawable.ic_chat_delete),
                    StringDecoder.decode(-342891832721743L), R.color.destructive),
                    OptionType.OPTION_DELETE, null, b -> askDeleteMessage(message, isAdmin, b)));
        }

        // The show-user option needs admin rights on a screen that is not read-only.
        if (isAdmin && !readOnly) {
            options.add(new PopupOptionItem(new PopupOption(OptionType.OPTION_SHOW,
                    ResourceHelper.getString(StringDecoder.decode(-342896127689039L)),
                    String.valueOf(R.drawable.ic_chat_show_user),
                    StringDecoder.decode(-342994911936847L), AppUtils.defaultColor),
                    OptionType.OPTION_SHOW, null, b -> showMessage(message, b)));
        }

        // One favourite slot whose label and action toggle with the message's current state.
        if (message.isFavourite()) {
            options.add(new PopupOptionItem(new PopupOption(OptionType.OPTION_FAVOURITE,
                    ResourceHelper.getString(StringDecoder.decode(-342999206904143L)),
                    String.valueOf(R.drawable.ic_chat_favourite),
                    StringDecoder.decode(-343076516315471L), AppUtils.defaultColor),
                    OptionType.OPTION_FAVOURITE, null, b -> unfavouriteMessage(message, b)));

        } else {
            options.add(new PopupOptionItem(new PopupOption(OptionType.OPTION_FAVOURITE,
                    ResourceHelper.getString(StringDecoder.decode(-343080811282767L)),
                    String.valueOf(R.drawable.ic_chat_favourite),
                    StringDecoder.decode(-343145235792207L), AppUtils.defaultColor),
                   OptionType.OPTION_FAVOURITE, null, b -> favouriteMessage(message, b)));
        }

        return options;
    }

    protected void initLinkResolver() {
        // Must be set before openUrl can resolve marked URLs.
        linkResolver = new Downloader(getActivity());
    }

    private void openLink(LinkData linkData) {
        // Links are opened only while logged in.
        if (login != null) {
            UniversalLink link = new UniversalLink(StringDecoder.decode(-343768006050127L), linkData.getUrl());
            link.redirection(getActivity());
        }
    }

    private void removeFavourite(MsgChat message) {
        String guid = message.getGuid();
        // The adapter index travels with the request, together with the constant 6.
        int position = adapter.getMessageIndex(message.getGuid());
        chatService.removeFavourite(guid, 6, position);
    }

    private void sendFavourite(MsgChat message) {
        String guid = message.getGuid();
        // getGroupId returns the area id, and that is sent as the category id.
        String categoryId = getGroupId();
        int position = adapter.getMessageIndex(message.getGuid());
        chatService.addFavourite(guid, 6, categoryId,position);
    }

    private void showDeleteDialog(MsgChat message, boolean isAdmin) {
        String title = ResourceHelper.getString(StringDecoder.decode(-342449451090255L));
        // Title priority: a failed message first, then admin, then the default title.
        if (message.hasError()) {
            title = ResourceHelper.getString(StringDecoder.decode(-342535350436175L));
        } else if (isAdmin) {
            title = ResourceHelper.getString(StringDecoder.decode(-342621249782095L));
        }
        view.confirmDeleteMessage(title, message, isAdmin);
    }

    private void addMessageToList(MsgChat message) {
        // Mirrors the redraw in addIncomingMessage. A missing adapter means the chat was empty, so
        // the list is built in full.
        ArrayList<Object> displayList = buildDisplayList(false);
        int position = findMessagePosition(displayList, message);
        if (adapter != null) {
            adapter.updateItem(displayList, position);
            if (view.isAtEnd()) {
                int scrollPosition = 0;
                if (!chatResponse.getMessages().isEmpty()) {
                    scrollPosition = adapter.getItemCount() - 1;
                }
                view.scrollToPosition(scrollPosition);
            } else {
                newCount++;
                view.setUnreadCount(newCount);
            }
        } else {
            // The first message of an empty chat: the list is built now.
            refreshList(false, true, false);
        }
    }

    private int findMessagePosition(ArrayList<Object> displayList, MsgChat message) {
        int position = 0;
        // Later matches overwrite earlier ones, so the last matching index wins, with 0 when none
        // matches. Every entry is cast to ListItem, as buildDisplayList produces only ListItems.
        for (int i = 0; i < displayList.size(); i++) {
            final ListItem item = (ListItem) displayList.get(i);
            if (item.getData() instanceof MsgChat && ((MsgChat) item.getData()).getGuid().equals(message.getGuid())) {
                position = i;
            }
        }
        return position;
    }

    /**
     * With mergeStored the locally stored messages are merged in first, which also changes
     * chatResponse. Every entry is a type-5 ListItem, both date headers and messages.
     */
    protected ArrayList<Object> buildDisplayList(boolean mergeStored) {
        ArrayList<Object> result = new ArrayList<>();
        ArrayList<MsgChat> messages;
        if (mergeStored) {
            messages = mergeStoredMessages();
        } else {
            messages = chatResponse.getMessages();
        }
        // Guids already added are skipped, so a message present twice is drawn once. The day check
        // still compares against the raw previous message. For example, messages dated A, A, B
        // give header, m1, m2, header, m3: five items.
        ArrayList<String> messageGuids = new ArrayList<>();
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                MsgChat message = messages.get(i);
                // A date header goes before the first message and wherever the day changes
                if (i == 0) {
                    result.add(new ListItem(5,
                            createDateHeader(message.getDate()),
                            new ItemInfo(StringDecoder.decode(-341461608612175L), 0, 0)));
                } else if (DateFormatter.isDifferentDay(messages.get(i - 1).getDate(), message.getDate())) {
                    result.add(new ListItem(5,
                            createDateHeader(message.getDate()),
                            new ItemInfo(StringDecoder.decode(-341465903579471L), 0, 0)));
                }
                if (!messageGuids.contains(message.getGuid())) {
                    result.add(new ListItem(5, message, message.getVideo()));
                    messageGuids.add(message.getGuid());
                }
            }
        }
        return result;
    }

    private MsgChat createDateHeader(String date) {
        // A header is a MsgChat flagged as a header that carries only the date.
        MsgChat message = new MsgChat();
        message.setDate(date);
        message.setHeader(true);
        return message;
    }

    // Inserts the locally stored messages of this area into the loaded list by date
    private ArrayList<MsgChat> mergeStoredMessages() {

        ArrayList<MsgChat> messages = chatDb.getMessages();
        for (MsgChat message : messages) {
            // Only messages for this area are merged. Each is placed by scanning the loaded list
            // from its newest end.
            if (message.getAreaId().equals(getAreaId())) {
                boolean isAdded = false;
                for (int i = chatResponse.getMessages().size() - 1; i >= 0 && !isAdded; i--) {
                    MsgChat savedMessage = chatResponse.getMessages().get(i);
                    // At the last position a stored message is appended only if it is newer. With
                    // a single loaded message, index 0 takes this branch, so older stored messages
                    // are not inserted.
                    if (i == chatResponse.getMessages().size() - 1) {
                        if (DateFormatter.isAfter(message.getDate(), savedMessage.getDate())) {
                            chatResponse.getMessages().add(message);
                            isAdded = true;
                        }
                    } else if (i == 0 && DateFormatter.isBefore(message.getDate(), savedMessage.getDate())) {
                        chatResponse.getMessages().add(0, message);
                        isAdded = true;
                    } else {
                        MsgChat prevMessage = chatResponse.getMessages().get(i + 1);
                        // Inserts between neighbours by date. For example, loaded 10:00, 11:00,
                        // 12:00 and stored 11:30: i=2 fails, then at i=1 the message is after
                        // 11:00 and before 12:00, so it is inserted at index 2. A date equal to a
                        // neighbour's matches no branch and is not inserted.
                        if (DateFormatter.isAfter(message.getDate(), savedMessage.getDate())
                                && DateFormatter.isBefore(message.getDate(), prevMessage.getDate())) {
                            int position = i + 1;
                            chatResponse.getMessages().add(position, message);
                            isAdded = true;
                        }
                    }
                }
            }
        }
        return chatResponse.getMessages();
    }

    private int findMessageIndex(String guid, ArrayList<Object> displayList) {
        int index = 0;
        for (int i = 0; i < displayList.size(); i++) {
            ListItem messageItem = (ListItem) displayList.get(i);
            MsgChat savedMessage = (MsgChat) messageItem.getData();
            // Returns one past the match, so 0 means not found. Every item's data is cast to
            // MsgChat, which also covers headers.
            if (savedMessage.getGuid().equals(guid)) {
                index = i + 1;
                break;
            }
        }
        return index;
    }

    private String buildHeaderText(MsgChat message, boolean isAdmin) {
        // An admin acting in an admin area is named as the one who deleted. Otherwise the text
        // names the message's author. Both add a decoded separator and the current date in a
        // decoded format.
        if (isAdmin && area != null && area.isAdmin()) {
            return AppUtils.format(ResourceHelper.getString(StringDecoder.decode(-341470198546767L)), login.getName())
                    +
                    StringDecoder.decode(-341543212990799L) + DateFormatter.format(new Date(), StringDecoder.decode(-341551802925391L));
        }
        return AppUtils.format(ResourceHelper.getString(StringDecoder.decode(-341624817369423L)), message.getUser().getName())
                +
                StringDecoder.decode(-341697831813455L) + DateFormatter.format(new Date(), StringDecoder.decode(-341706421748047L));
    }


}

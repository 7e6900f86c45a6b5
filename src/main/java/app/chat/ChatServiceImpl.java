/*
 * Implements ChatService against the server at the saved login's domain, with local state in
 * AppStorage and CacheManager. Server calls build their URL with url(), which adds the device id
 * and app version; the document download is the exception and uses its own request. Answers go to
 * the ChatActions listener set through setListener, which must be set before any request. Failed
 * sends and deletions are marked in failed() and handed back with replaceMessage. Uploads of
 * several images run one after another through uploadNext, and a download runs on a worker thread
 * and reports back on the UI thread.
 */
package app.chat;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Contact;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.ImageSize;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.db.ChatDB;
import com.valtevel.woworker.dto.response.ResponseChat;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import app.cache.CacheManager;
import app.files.DocumentWriter;
import app.images.ImageEntry;
import app.requests.RequestCore;
import app.strings.DeviceInfo;
import app.strings.DocumentDownloader;
import app.strings.RequestFactory;
import autoplay.SessionData;
import decoder.StringDecoder;
import ezvcard.Ezvcard;
import ezvcard.VCard;
import files.FileInfo;
import storage.AppStorage;

/** The chat service on the app's server (the login's domain) and the device's storage. */
public class ChatServiceImpl implements ChatService {

    protected final Activity activity;
    private ChatActions listener;

    public ChatServiceImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the saved login on each call, so the next URL follows a changed login; with no login
     * the domain passed is null. params are name and value pairs in order, such as area then its
     * id.
     */
    protected String url(String path, String... params) {
        ResponseLogin login = getUserData();
        return RequestFactory.chatRequest(login == null ? null : login.getDomain(), path,
                DeviceInfo.getDeviceId(activity), DeviceInfo.getAppVersion(activity), params);
    }

    /**
     * Passes the listener's errorService as a handler alongside the caller's failure, so the
     * listener must already be set.
     */
    protected <T> void get(String url, Class<T> type, RequestCore.Success<T> success, RequestCore.Failure failure) {
        RequestCore.get(url, type, success, ex -> listener.errorService(ex), failure);
    }

    private AppStorage storage() {
        return AppStorage.getInstance(activity);
    }

    @Override
    public void setListener(ChatActions listener) {
        this.listener = listener;
    }

    @Override
    public ResponseLogin getUserData() {
        return ResponseLogin.getSaved(activity);
    }

    @Override
    public ChatDB getChatDb() {
        return new ChatDB(activity);
    }

    @Override
    public void saveDb(ChatDB chatDb) {
        chatDb.commit();
    }

    /**
     * Starts the request and returns at once. It returns the page cached for the area when
     * useCache is set and one is stored, and an empty ResponseChat otherwise. The answer replaces
     * the cache entry, which is keyed by area only, so the cache holds the page of whatever offset
     * loaded last.
     */
    @Override
    public ResponseChat getChat(String areaId, int offset, int size, boolean useCache) {
        get(url("chat", "area", areaId, "offset", String.valueOf(offset), "size", String.valueOf(size)),
                ResponseChat.class, (chat, body) -> {
                    CacheManager.put("chat_" + areaId, chat);
                    listener.onChatLoaded(chat);
                }, listener::errorService);
        Object cached = useCache ? CacheManager.get("chat_" + areaId) : null;
        return cached != null ? (ResponseChat) cached : new ResponseChat();
    }

    @Override
    public void reloadArea(String areaId) {
        // Always asks for a fresh first page of 50 rows without the cache. The empty return value
        // is dropped, and the page arrives through onChatLoaded.
        getChat(areaId, 0, 50, false);
    }

    /**
     * Send and resend put the message JSON in a URL parameter. A failure goes to failed with
     * deletion false, which sets error, so a tap on the row in ChatAdapter resends it.
     */
    @Override
    public void sendMessage(MsgChat message) {
        get(url("chat/send", "area", message.getAreaId(), "message", RequestFactory.toJson(message)), MsgChat.class,
                (sent, body) -> listener.updateMessage(sent), ex -> failed(message, false));
    }

    @Override
    public void resendMessage(MsgChat message) {
        get(url("chat/send", "area", message.getAreaId(), "message", RequestFactory.toJson(message)), MsgChat.class,
                (sent, body) -> listener.onMessageDeleted(sent), ex -> failed(message, false));
    }

    /** The message stays in the chat, shown as deleted. */
    @Override
    public void deleteMessage(MsgChat message) {
        get(url("chat/delete", "area", message.getAreaId(), "guid", message.getGuid()), MsgChat.class,
                (deleted, body) -> listener.updateMessage(deleted), ex -> failed(message, true));
    }

    /** A stored deletion reached the server: it leaves the store and the next one is resent. */
    @Override
    public void resendDeletion(MsgChat message) {
        get(url("chat/delete", "area", message.getAreaId(), "guid", message.getGuid()), MsgChat.class,
                (deleted, body) -> listener.onMessageDeleted(message), ex -> failed(message, true));
    }

    /** The message waits in the store to be resent: a failed send is marked, a deletion stays pending. */
    private void failed(MsgChat message, boolean deletion) {
        // Either flag makes ChatAdapter resend the message on a tap.
        if (deletion) {
            message.setPendingRemove(true);
        } else {
            message.setError(true);
        }
        listener.replaceMessage(message);
    }

    /**
     * These uploads report failure only through errorService, which is what lets a failure stop
     * uploadNext.
     */
    private void upload(Uri uri, RequestCore.Success<ImageEntry> success) {
        upload(uri, success, listener::errorService);
    }

    /** Sends the file's bytes to the server (the story editor's files too); the answer names where it is kept. */
    public void upload(Uri uri, RequestCore.Success<ImageEntry> success, RequestCore.Failure failure) {
        FileInfo info = FileInfo.from(activity, uri);
        // inJustDecodeBounds reads only the image size, without building a bitmap.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        byte[] content;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // The whole file is held in memory and posted as the request body.
            content = in.readAllBytes();
        } catch (Exception e) {
            // A read failure reaches the caller's failure handler, and nothing is posted.
            failure.onFailure(new com.valtevel.woworker.utils.exceptions.UnknownException(e.getMessage()));
            return;
        }
        // Not an image: no size.
        BitmapFactory.decodeByteArray(content, 0, content.length, bounds);
        // Math.max turns the -1 bounds of a non-image into 0. A 1200 by 800 photo sends 1200 and
        // 800, while a PDF sends 0 and 0. The name falls back to the URI's last path segment when
        // FileInfo gives none.
        RequestCore.post(url("chat/upload", "name", info != null ? info.getName() : uri.getLastPathSegment(),
                "size", String.valueOf(content.length),
                "width", String.valueOf(Math.max(bounds.outWidth, 0)),
                "height", String.valueOf(Math.max(bounds.outHeight, 0))), content, ImageEntry.class, success,
                failure::onFailure, failure);
    }

    /** A document (the type sendImageUri passes) is sent as a link to it, any other file as an image. */
    @Override
    public void uploadFile(Uri uri, String type) {
        // Decided once, before the upload, by comparing type with a decoded constant.
        boolean document = StringDecoder.decode(-341869630505295L).equals(type);
        upload(uri, (entry, body) -> {
            // A document goes out as a link titled with its file name; any other file goes out as
            // an ImageSize with the server's URL and measured size.
            if (document) {
                FileInfo info = FileInfo.from(activity, uri);
                listener.sendLink(entry.getImage().getUrl(), info != null ? info.getName() : uri.getLastPathSegment());
            } else {
                listener.sendImage(new ImageSize(entry.getImage().getUrl(), entry.getWidth(), entry.getHeight()));
            }
        });
    }

    /** Uploads the images in order, then sends them as one message. */
    @Override
    public void uploadImages(ArrayList images) {
        // Copies the list, so the caller's list is not emptied by remove(0).
        uploadNext(new ArrayList<Object>(images));
    }

    private void uploadNext(ArrayList<Object> left) {
        // The recursion ends with sendComment once every image is in. Three URIs give three
        // uploads, three addImage calls, then one sendComment. A failed upload reports through
        // errorService and stops the chain, so the rest are not uploaded and sendComment is not
        // called.
        if (left.isEmpty()) {
            listener.sendComment();
            return;
        }
        // remove(0) keeps the original order; each element's String.valueOf is parsed as a URI.
        upload(Uri.parse(String.valueOf(left.remove(0))), (entry, body) -> {
            listener.addImage(entry);
            uploadNext(left);
        });
    }

    @Override
    public void download(Document document) {
        listener.startLoading(document.getName(), true);
        // A new single-thread executor for each download keeps the fetch and the file write off
        // the main thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            HappyException error = null;
            try {
                new DocumentWriter(activity).write(RequestCore.fetchBytes(RequestFactory.documentRequest(document.getUrl(),
                        DeviceInfo.getDeviceId(activity), DeviceInfo.getAppVersion(activity))), document.getNameCache());
            } catch (HappyException e) {
                error = e;
            } catch (java.io.IOException e) {
                // IO errors are wrapped as UnknownException, so both kinds of failure reach
                // errorService.
                error = new com.valtevel.woworker.utils.exceptions.UnknownException(e.getMessage());
            }
            // Copied into an effectively final local so the UI-thread lambda can read it.
            HappyException failure = error;
            activity.runOnUiThread(() -> {
                // Progress is set to 100 and loading ends before either outcome is shown.
                listener.setScrollProgress(100);
                listener.finishLoading();
                if (failure != null) {
                    listener.errorService(failure);
                } else {
                    open(activity, document);
                }
            });
        });
    }

    /** Shows the downloaded document in a viewer app; with none, nothing opens. */
    static void open(Activity activity, Document document) {
        try {
            // Opens the file that download wrote under getNameCache, using the document's type.
            activity.startActivity(DocumentDownloader.viewIntent(activity,
                    new DocumentWriter(activity).getFile(document.getNameCache()), document.getType()));
        } catch (android.content.ActivityNotFoundException e) {
            // No viewer: the document stays downloaded.
        }
    }

    @Override
    public Contact readContact(Uri uri) {
        // Only the display name and number columns are queried, and only the first row is read; no
        // row, or a RuntimeException, gives null.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                Contact contact = new Contact();
                contact.setName(cursor.getString(0));
                contact.setPhone(cursor.getString(1));
                return contact;
            }
        } catch (RuntimeException e) {
            // Unreadable contact: nothing to send.
        }
        return null;
    }

    @Override
    public VCard parseContact(ArrayList files) {
        // Only the first file is read and only the first vCard in it returned; an IOException
        // gives null.
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(String.valueOf(files.get(0))))) {
            return Ezvcard.parse(in).first();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The shared content has been taken over; a recreated host must not share it again. */
    @Override
    public void clearPending() {
        activity.getIntent().removeExtra("share_content");
    }

    /**
     * Fire and forget: both the answer and any error are dropped.
     */
    @Override
    public void clearUnread(String areaId) {
        get(url("chat/read", "area", areaId), String.class, (answer, body) -> { }, ex -> { });
    }

    /**
     * Also fire and forget; the guids are joined with commas, so a and b become a,b.
     */
    @Override
    public void markAsRead(String areaId, ArrayList<String> guids) {
        get(url("chat/read", "area", areaId, "guids", TextUtils.join(",", guids)), String.class,
                (answer, body) -> { }, ex -> { });
    }

    @Override
    public void setLastRead(String areaId, String guid) {
        // Kept per area under chat_last_read_ plus the area id, which getLastReadGuid reads back.
        storage().putString("chat_last_read_" + areaId, guid);
    }

    @Override
    public String getLastReadGuid(String areaId) {
        return storage().getString("chat_last_read_" + areaId);
    }

    @Override
    public Draft getDraft(String areaId, String categoryId) {
        // Drafts are stored as Gson JSON per area and category, so area 7 with category 2 uses the
        // key chat_draft_7_2. An empty or missing value means there is no draft.
        String json = storage().getString("chat_draft_" + areaId + "_" + categoryId);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Draft.class);
    }

    /** An empty comment leaves no draft. */
    @Override
    public void saveDraft(Draft draft, String areaId, String categoryId) {
        if (TextUtils.isEmpty(draft.getComment())) {
            deleteDraft(areaId, categoryId);
        } else {
            storage().putString("chat_draft_" + areaId + "_" + categoryId, new Gson().toJson(draft));
        }
    }

    @Override
    public void deleteDraft(String areaId, String categoryId) {
        storage().remove("chat_draft_" + areaId + "_" + categoryId);
    }

    @Override
    public String getShareUrl(String areaId, String type) {
        // Only builds the URL; no request is made.
        return url("chat/call", "area", areaId, "type", type);
    }

    /** Videos in the list play on their own unless the user turned it off. */
    @Override
    public SessionData getHeaderData() {
        // Any stored value other than "0", including none, keeps autoplay on.
        return new SessionData(!"0".equals(storage().getString("chat_autoplay")));
    }

    /** Blocking: call it off the main thread. */
    @Override
    public ResponsePreview getPreview(String url) {
        try {
            return new Gson().fromJson(RequestCore.fetch(url("chat/preview", "url", url)), ResponsePreview.class);
        } catch (HappyException e) {
            // A failed fetch gives null instead of an error.
            return null;
        }
    }

    /** Keeps the users (of an individual chat) cached by id. */
    @Override
    public void loadUsers(ArrayList<String> userIds) {
        get(url("chat/users", "ids", TextUtils.join("-", userIds)), JsonObject.class, (users, body) -> {
            // Each top-level key of the answer is cached as user_ plus the key. The ids were sent
            // joined with hyphens, and errors are ignored.
            for (String key : users.keySet()) {
                CacheManager.put("user_" + key, users.get(key));
            }
        }, ex -> { });
    }

    /** The user's private chat with the signed-in user, or none yet. */
    @Override
    public void loadUser(String userId) {
        get(url("chat/user", "id", userId), AreaAnswer.class,
                (answer, body) -> listener.setChatStatusArea(answer.area, false, true, false), listener::errorService);
    }

    @Override
    public void openChat(String userId) {
        get(url("chat/open", "user", userId), AreaAnswer.class, (answer, body) -> listener.showArea(answer.area),
                listener::errorService);
    }

    @Override
    public void addFavourite(String guid, int type, String categoryId, int position) {
        favourite(guid, type, categoryId, true);
    }

    @Override
    public void removeFavourite(String guid, int type, int position) {
        favourite(guid, type, null, false);
    }

    /**
     * Adding and removing share this one request: removal sends a null category, and the position
     * is not sent.
     */
    private void favourite(String guid, int type, String categoryId, boolean add) {
        get(url("chat/favourite", "guid", guid, "type", String.valueOf(type), "category", categoryId,
                "add", String.valueOf(add)), MsgChat.class, (message, body) -> listener.updateMessage(message),
                listener::errorService);
    }

    /**
     * Gson fills area from the answer's area field; loadUser and openChat read only that field.
     */
    private static class AreaAnswer {
        CompanyArea area;
    }
}

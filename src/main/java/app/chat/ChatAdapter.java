/*
 * Binds a chat's rows for a RecyclerView. Each item is a ListItem wrapping a MsgChat: headers,
 * flagged by isHeader, are drawn as plain date TextViews and the others as ChatMessageView. Taps
 * and long presses go to ChatActions, the ChatSearch and the call Runnable. Rows are found by a
 * linear guid search in getPosition, which remove, markPending and the unseen highlight all use,
 * and each list replacement redraws every row.
 */
package app.chat;

import android.app.Activity;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.dto.response.ResponseLogin;

import java.util.ArrayList;
import java.util.regex.Matcher;

import app.list.ListItem;
import app.strings.DateFormatter;
import messages.ChatMessageView;

/**
 * The rows of a chat: date headers and messages. A tap resends a failed message, opens its
 * document (downloaded first), the call, its first link or the quoted message; a tap on the
 * sender opens their profile; a long press opens the message menu.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;

    private final Activity activity;
    private final String userId;
    private final ChatActions actions;
    private final String lastSeenGuid;
    private final ChatSearch search;
    private final Runnable callLink;
    /**
     * Replaced as a whole by update and updateItem, while remove edits it in place, so the list
     * given must allow removal.
     */
    private ArrayList<Object> items;
    private boolean initialLoad;
    /**
     * Set once the adapter is attached; getLastVisible needs its layout manager.
     */
    private RecyclerView recyclerView;

    public ChatAdapter(Activity activity, ResponseLogin login, ArrayList<Object> items, String userId, ChatActions actions,
                       boolean readOnly, String lastSeenGuid, ChatSearch search, Runnable callLink) {
        this.activity = activity;
        this.items = items;
        this.userId = userId;
        this.actions = actions;
        this.lastSeenGuid = lastSeenGuid;
        this.search = search;
        this.callLink = callLink;
    }

    private MsgChat message(int position) {
        // Every item must be a ListItem with MsgChat data, headers included, or this cast fails.
        return (MsgChat) ((ListItem) items.get(position)).getData();
    }

    /** The message (or date header) of a row. */
    public MsgChat itemAt(int position) {
        return message(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows get TYPE_HEADER, so onCreateViewHolder builds a TextView for them.
        return message(position).isHeader() ? TYPE_HEADER : TYPE_MESSAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == TYPE_HEADER ? new TextView(activity) : new ChatMessageView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MsgChat message = message(position);
        if (message.isHeader()) {
            ((TextView) holder.itemView).setText(DateFormatter.format(message.getDate(), java.text.DateFormat.MEDIUM));
            return;
        }
        ChatMessageView view = (ChatMessageView) holder.itemView;
        view.bind(message, actions.getSenderName(message));
        // A row is highlighted during the initial load when it comes after the last seen message
        // and someone else sent it. For example, with the last seen message at row 4, another
        // user's message at row 6 is highlighted and row 3 is not. If the guid is not in the list,
        // getPosition gives -1, so all of the others' messages are highlighted. The user's own
        // messages never are. getPosition scans the list again for each bound row.
        boolean unseen = initialLoad && lastSeenGuid != null && getPosition(lastSeenGuid) < position
                && !userId.equals(message.getUser().getId());
        view.setBackgroundColor(unseen ? 0x1A1565C0 : Color.TRANSPARENT);
        view.setOnClickListener(v -> onClick(message));
        view.setOnSenderClickListener(v -> actions.openUser(message.getUser().getId()));
        // Returning true consumes the long press, so no click follows it.
        view.setOnLongClickListener(v -> {
            actions.showPopup(activity, v, message, !userId.equals(message.getUser().getId()));
            return true;
        });
    }

    private void onClick(MsgChat message) {
        // String.valueOf turns a null text into a string, so the matcher always gets input.
        Matcher link = Patterns.WEB_URL.matcher(String.valueOf(message.getMessage()));
        // The order matters: a message that failed or is pending removal is resent even when it
        // also holds a document or a link.
        if (message.hasError() || message.getPendingRemove()) {
            actions.resendMessage(message);
        } else if (!android.text.TextUtils.isEmpty(message.getDocumentUrl())) {
            actions.openPdf(message.getDocumentUrl());
        } else if (message.getType() == 2) {
            callLink.run();
        } else if (link.find()) {
            actions.openUrl(link.group());
        } else if (message.getReplyMsg() != null) {
            search.scrollToChat(message.getReplyMsg());
        }
    }

    /** The row of the message with that guid, or -1. */
    public int getPosition(String guid) {
        for (int i = 0; i < items.size(); i++) {
            // Headers are skipped, so a guid never matches a date row.
            if (!message(i).isHeader() && message(i).getGuid().equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    public int getMessageIndex(String guid) {
        return getPosition(guid);
    }

    /** Shows the new list; position is the changed row (the whole list is redrawn). */
    public void updateItem(ArrayList<Object> items, int position) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void update(ArrayList<Object> items, int loadedItems, int itemCount) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void notifyChanged(int position) {
        notifyItemChanged(position);
    }

    public void remove(MsgChat message) {
        int position = getPosition(message.getGuid());
        if (position >= 0) {
            // When the guid is not found, the list is left as it is.
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** While set, messages of others after the last seen one are highlighted. */
    public void setInitialLoad(boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    /** The message is being resent: it no longer shows as failed. */
    public void markPending(String guid) {
        int position = getPosition(guid);
        if (position >= 0) {
            // Only the error flag is cleared; pendingRemove stays as it was.
            message(position).setError(false);
            notifyItemChanged(position);
        }
    }

    /** The last message on screen, or null. */
    public MsgChat getLastVisible() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return null;
        }
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Walks back from the last visible row past any headers. The min clamps a position beyond
        // a shorter list. A -1 (nothing laid out) skips the loop and gives null.
        for (int i = Math.min(last, items.size() - 1); i >= 0; i--) {
            if (!message(i).isHeader()) {
                return message(i);
            }
        }
        return null;
    }
}

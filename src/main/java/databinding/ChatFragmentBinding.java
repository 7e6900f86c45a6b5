/*
 * Finds the views of the chat_fragment layout once by id when the binding is built, so the chat
 * screen can use them as fields. inflate is the only way to build one. It inflates against the
 * parent, so layout params come from that parent, and it attaches the root only when asked. The
 * root must be a LinearLayout, because the constructor casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtevel.woworker.R;
import com.valtevel.woworker.customviews.CommentView;

import autoplay.AutoplayRecyclerView;
import messages.ChatMessageView;

/** The views of chat_fragment.xml. */
public final class ChatFragmentBinding {

    private final LinearLayout root;
    public final AutoplayRecyclerView chatList;
    public final SwipeRefreshLayout swipeRefresh;
    public final ImageButton scrollDownButton;
    public final TextView offlineView;
    public final TextView unreadBadge;
    public final CommentView commentView;
    public final LinearLayout messagesContainer;
    public final ChatMessageView messageView;
    public final ImageView backgroundImage;
    public final RelativeLayout contentLayout;
    public final FrameLayout listContainer;

    private ChatFragmentBinding(View root) {
        // Throws ClassCastException if the layout's top element is anything other than a
        // LinearLayout.
        this.root = (LinearLayout) root;
        chatList = root.findViewById(R.id.chatList);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        scrollDownButton = root.findViewById(R.id.scrollDownButton);
        offlineView = root.findViewById(R.id.offlineView);
        unreadBadge = root.findViewById(R.id.unreadBadge);
        commentView = root.findViewById(R.id.commentView);
        messagesContainer = root.findViewById(R.id.messagesContainer);
        messageView = root.findViewById(R.id.messageView);
        backgroundImage = root.findViewById(R.id.backgroundImage);
        contentLayout = root.findViewById(R.id.contentLayout);
        listContainer = root.findViewById(R.id.listContainer);
    }

    public static ChatFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and then adds the root itself, so the binding
        // wraps the inflated view; inflating with attach true would return the parent instead.
        // When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.chat_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ChatFragmentBinding(root);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

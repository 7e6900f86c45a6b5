package chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.MsgChat;

/**
 * In-app popup for a chat message that arrives while another screen is open: sender and text,
 * closed by a tap or after a few seconds. Only one shows at a time.
 */
public class ChatPopupView {

    private static final long SHOW_MS = 4000;
    private static boolean showing;

    private final View view;

    public ChatPopupView(Activity activity) {
        view = LayoutInflater.from(activity).inflate(R.layout.chat_popup, null, false);
        view.setOnClickListener(clicked -> dismiss());
    }

    public static boolean isPopupShowing() {
        return showing;
    }

    public View getView() {
        return view;
    }

    public void bind(MsgChat chat) {
        ((TextView) view.findViewById(R.id.chat_popup_sender)).setText(chat.getUser().getName());
        ((TextView) view.findViewById(R.id.chat_popup_text)).setText(chat.getMessage());
        showing = true;
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, SHOW_MS);
    }

    private void dismiss() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            showing = false;
        }
    }
}

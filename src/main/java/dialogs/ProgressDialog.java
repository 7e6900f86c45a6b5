/*
 * Builds a dialog whose content is a vertical, centred layout. The layout holds an indeterminate
 * progress bar tinted with the given colour and a message line that stays hidden until setMessage
 * gives it text. The four-argument constructor adds a coloured label below the message, and each
 * tap on it runs the supplied action. complete() hides that label, and on a dialog built without
 * one it does nothing.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Blocking progress dialog in the app colour. The long form adds a label that runs an action
 * when tapped, until complete() removes it.
 */
public class ProgressDialog extends Dialog {

    private final TextView messageView;
    private TextView actionView;

    public ProgressDialog(Activity activity, int color) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp converted to pixels: at density 2.0 this is 48 px on every side, and the cast
        // drops any fraction.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar bar = new ProgressBar(activity);
        bar.setIndeterminateTintList(ColorStateList.valueOf(color));
        layout.addView(bar);
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);
        setContentView(layout);
    }

    /**
     * Builds the basic layout first, then appends the label as the layout's last child, reaching
     * the layout through the message view's parent.
     */
    public ProgressDialog(Activity activity, int color, String label, Runnable action) {
        this(activity, color);
        actionView = new TextView(activity);
        actionView.setText(label);
        actionView.setTextColor(color);
        actionView.setGravity(Gravity.CENTER);
        actionView.setOnClickListener(view -> action.run());
        ((LinearLayout) messageView.getParent()).addView(actionView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Null and empty text both hide the line, so the spinner stands alone.
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The action is done: its label goes away. */
    public void complete() {
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
    }
}

/*
 * Binds the notification_row layout to its label, mute icon and switch. inflate creates the row
 * and can attach it to the parent. The constructor looks up the three views once.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtevel.woworker.R;
import com.valtevel.woworker.customviews.SwitchCF;
import com.valtevel.woworker.customviews.TextViewCF;

/** Binding of layout notification_row: the setting's label, its mute icon and its switch. */
public final class NotificationRowBinding {

    private final LinearLayout rootView;
    public final TextViewCF label;
    public final ImageView muteIcon;
    public final SwitchCF toggle;

    private NotificationRowBinding(LinearLayout rootView) {
        this.rootView = rootView;
        label = rootView.findViewById(R.id.label);
        muteIcon = rootView.findViewById(R.id.mute_icon);
        toggle = rootView.findViewById(R.id.toggle);
    }

    public static NotificationRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The row is inflated detached, so the parent supplies only the layout params. It is added
        // below by hand, so parent must not be null when attachToParent is true.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.notification_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new NotificationRowBinding(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}

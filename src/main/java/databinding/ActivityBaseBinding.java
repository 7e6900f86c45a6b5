/*
 * Inflates layout activity_base, whose root must be a RelativeLayout. It exposes the container
 * that a screen's content goes into, plus the status banner's layout, text and action views, each
 * found once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtevel.woworker.R;

/** Binding of layout activity_base: the status banner above the screen's container. */
public final class ActivityBaseBinding {

    private final RelativeLayout rootView;
    public final FrameLayout container;
    public final LinearLayout bannerLayout;
    public final TextView bannerText;
    public final TextView bannerAction;

    private ActivityBaseBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        container = rootView.findViewById(R.id.container);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        bannerText = rootView.findViewById(R.id.banner_text);
        bannerAction = rootView.findViewById(R.id.banner_action);
    }

    public static ActivityBaseBinding inflate(LayoutInflater inflater) {
        // Inflated detached, with no parent; the caller adds getRoot to a window or view itself.
        return new ActivityBaseBinding((RelativeLayout) inflater.inflate(R.layout.activity_base, null, false));
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}

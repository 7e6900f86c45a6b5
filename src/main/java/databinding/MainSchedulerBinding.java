/*
 * Inflates layout main_scheduler, with a RelativeLayout root and no parent, and keeps its toolbar,
 * found once by id. The caller adds getRoot to the screen itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.valtevel.woworker.R;

/** Binding of layout main_scheduler: the toolbar over the fragment container. */
public final class MainSchedulerBinding {

    private final RelativeLayout rootView;
    public final Toolbar toolbar;

    private MainSchedulerBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    public static MainSchedulerBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from XML are not applied until it is
        // attached.
        return new MainSchedulerBinding((RelativeLayout) inflater.inflate(R.layout.main_scheduler, null, false));
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}

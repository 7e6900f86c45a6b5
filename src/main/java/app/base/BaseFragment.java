package app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valtevel.woworker.customviews.empty_view.EmptyView;
import com.valtevel.woworker.utils.AppUtils;

import dialogs.ProgressDialog;

/** Base of the fragments the main screens host. */
public abstract class BaseFragment extends Fragment {

    /** Starts activities for a result; created with the fragment, before it is started. */
    protected final ActivityLauncher activityLauncher = ActivityLauncher.create(this);
    private ProgressDialog progress;

    /**
     * Called by the host on back. Returns true when the host may go back, false when the
     * fragment handled it itself.
     */
    public boolean onBackPressed() {
        return true;
    }

    /** Releases what the fragment holds; runs when it is destroyed. */
    public void onRelease() {
    }

    @Override
    public void onDestroy() {
        hideLoading();
        onRelease();
        super.onDestroy();
    }

    public void showProgress() {
        showLoading(null);
    }

    public void hideProgress() {
        hideLoading();
    }

    /** A blocking progress dialog with the text (none for null) until hideLoading. */
    public void showLoading(String text) {
        if (progress == null && getActivity() != null) {
            progress = new ProgressDialog(getActivity(), AppUtils.colorPrimary);
            progress.show();
        }
        if (progress != null && text != null) {
            progress.setMessage(text);
        }
    }

    public void hideLoading() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public void showResultMessage(String message) {
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The first EmptyView among the group's direct children, or null. */
    public EmptyView findEmptyView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EmptyView) {
                return (EmptyView) child;
            }
        }
        return null;
    }

    public void removeEmptyView(ViewGroup group) {
        EmptyView emptyView = findEmptyView(group);
        if (emptyView != null) {
            group.removeView(emptyView);
        }
    }
}

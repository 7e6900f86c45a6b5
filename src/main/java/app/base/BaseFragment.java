package app.base;

import androidx.fragment.app.Fragment;

/** Base of the fragments the main screens host. */
public abstract class BaseFragment extends Fragment {

    /**
     * Called by the host on back. Returns true when the host may go back, false when the
     * fragment handled it itself.
     */
    public boolean onBackPressed() {
        return true;
    }
}

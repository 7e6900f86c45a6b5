/*
 * Inflates layout main_left, whose root must be a DrawerLayout, and binds it in three levels. The
 * drawer holds the app bar (R.id.app_bar) and the navigation view, and the app bar holds the
 * toolbar and the content area (R.id.content_main). Each nested binding is built from a view found
 * by id in the level above. Those ids must therefore resolve to a LinearLayout and a
 * RelativeLayout, or the assignment fails with ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valtevel.woworker.R;
import com.valtevel.woworker.ui.main.navigation.DrawerNavigationView;

/**
 * Binding of layout main_left: the drawer, its app bar (toolbar + content) and the navigation view.
 */
public final class MainLeftBinding {

    private final DrawerLayout rootView;
    public final AppBarBinding appBarBinding;
    public final DrawerNavigationView navigationView;
    public final View decorationView;

    private MainLeftBinding(DrawerLayout rootView) {
        this.rootView = rootView;
        // Built eagerly. If app_bar is not found, AppBarBinding gets a null root and its own
        // toolbar lookup throws.
        this.appBarBinding = new AppBarBinding(rootView.findViewById(R.id.app_bar));
        this.navigationView = rootView.findViewById(R.id.nav_view);
        this.decorationView = rootView.findViewById(R.id.decoration_view);
    }

    public static MainLeftBinding inflate(LayoutInflater inflater) {
        return new MainLeftBinding((DrawerLayout) inflater.inflate(R.layout.main_left, null, false));
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static final class AppBarBinding {
        private final LinearLayout rootView;
        public final Toolbar toolbar;
        public final ContentBinding contentBinding;

        AppBarBinding(LinearLayout rootView) {
            this.rootView = rootView;
            this.toolbar = rootView.findViewById(R.id.toolbar);
            this.contentBinding = new ContentBinding(rootView.findViewById(R.id.content_main));
        }

        public LinearLayout getRoot() {
            return rootView;
        }
    }

    public static final class ContentBinding {
        private final RelativeLayout rootView;

        /**
         * Looks up no children; callers reach the content area only through getRoot.
         */
        ContentBinding(RelativeLayout rootView) {
            this.rootView = rootView;
        }

        public RelativeLayout getRoot() {
            return rootView;
        }
    }
}

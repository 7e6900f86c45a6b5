package drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A drawer listener that only follows the slide movement.
 */
public abstract class DrawerSlideListener implements DrawerLayout.DrawerListener {

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}

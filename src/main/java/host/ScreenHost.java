package host;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import mentions.MentionsListener;
import toolbar.ToolbarHelper;

/**
 * The scheduler screen as seen by its actions: the fragment container, activities and the toolbar.
 */
public interface ScreenHost {

    void showFragment(Fragment fragment);

    void openActivity(Class destination, Bundle extras);

    ScreenHost getScreenHost();

    boolean isModal();

    MentionsListener getShareContent();

    ActionBar getAppActionBar();

    String getScreenTitle();

    ToolbarHelper getToolbarHelper();

    ToolbarHelper.ItemClickListener getToolbarListener();
}

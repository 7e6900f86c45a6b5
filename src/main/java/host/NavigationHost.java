/*
 * Contract of the main screen for routes: putting a fragment in the container, starting an
 * activity class with extras, and reaching the activity, action bar, toolbar with its click
 * listener, and the account, sign-in and mentions listeners.
 */
package host;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import account.AccountListener;
import mentions.MentionsListener;
import signin.SignInListener;
import toolbar.ToolbarHelper;

/**
 * The main screen as seen by the routes: the fragment container, activities and the toolbar.
 */
public interface NavigationHost {

    void showFragment(Fragment fragment);

    void openActivity(Class clazz, Bundle extras);

    Activity getActivity();

    ActionBar getMainActionBar();

    NavigationHost getNavigationHost();

    ToolbarHelper getToolbarHelper();

    ToolbarHelper.ItemClickListener getItemClickListener();

    AccountListener getAccountListener();

    SignInListener getSignInListener();

    MentionsListener getProfile();
}

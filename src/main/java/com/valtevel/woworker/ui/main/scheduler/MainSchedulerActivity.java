/*
 * Hosts the main schedule screen and serves as the view its presenter drives: most user and
 * lifecycle events are forwarded to the presenter, which calls back into the view methods here.
 * onCreate treats the launch intent as a possible deep link, sets up the toolbar, builds the
 * ExtrasHandler and ScreenHelper, and then tells the presenter the screen exists. A login result
 * can create a TabManager from the returned config, and is then run through performAction as a
 * LoginSuccessAction. Fragments are swapped in only after markResumed, and the options menu shows
 * or hides its items depending on which fragment was last passed to showFragment.
 */
package com.valtevel.woworker.ui.main.scheduler;

import app.base.BaseActivity;
import base.BaseView;

import app.login.MainSchedulerExtendedView;
import app.login.MainSchedulerView;
import app.login.MainSchedulerPresenterImpl;

import app.strings.EventBusHelper;
import app.strings.Logger;
import app.strings.RequestFactory;
import app.strings.ResourceHelper;

import dialogs.DialogUtils;

import result.ActivityResultData;

import mentions.MentionsListener;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.UniversalLink;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.dto.response.ResponseWorkingHoursStatus;
import com.valtevel.woworker.ui.login.login.LoginActivity;
import com.valtevel.woworker.ui.notifications.NotificationsActivity;
import com.valtevel.woworker.ui.profile.ProfileActivity;
import com.valtevel.woworker.ui.settings.security.change_password.ChangePasswordActivity;
import com.valtevel.woworker.ui.share.ShareActivity;
import com.valtevel.woworker.ui.wall.wall.WallActivity;
import com.valtevel.woworker.ui.working_hours.wh_settings.WorkingHoursSettingsActivity;
import com.valtevel.woworker.utils.AppSession;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.HappyException;

import com.google.android.gms.common.GoogleApiAvailability;
import toolbar.ToolbarHelper;
import databinding.MainSchedulerBinding;
import whatsup.ActivityResultListener;
import whatsup.WhatsupHelper;
import schedule.ScheduleFragment;
import prefs.PrefsHelper;
import host.ScreenHost;
import credentials.Credentials;
import extras.ExtrasHandler;
import intents.SyncCallbacks;
import data.DataItem;
import data.DataProvider;
import push.AppCallbacks;
import push.PushMessage;
import panels.PanelProvider;
import entries.ScheduleEntry;
import callbacks.ResultCallback;
import navigation.NavigationCallbacks;
import tabs.TabManager;
import workinghours.ScreenHelper;
import loginflow.LoginAction;
import loginflow.LoginCallbacks;
import loginflow.LoginSuccessAction;
import tracking.ActivityTracker;
import tracking.TrackerCallbacks;

public class MainSchedulerActivity extends BaseActivity implements MainSchedulerExtendedView, ScreenHost,
   LoginCallbacks, BaseView, NavigationCallbacks, SyncCallbacks, AppCallbacks, ActivityResultListener, TrackerCallbacks {

    /**
     * Tag passed to Logger for this screen's log lines.
     */
    private final String logTag = "MainScheduler";

    /**
     * Set in onCreate; every delegating method below uses it without a null check.
     */
    private MainSchedulerView presenter;
    /**
     * Stays null until showLoginResult receives a config with tabs, so performAction,
     * setTabsEnabled and showBadge check it before use.
     */
    private TabManager tabManager;
    private ScreenHelper userDataManager;
    /**
     * Holds the last fragment given to showFragment, committed or not, and decides which menu
     * items onPrepareOptionsMenu shows.
     */
    private Fragment currentFragment;
    /**
     * Keeps the menu instance from the most recent onCreateOptionsMenu call.
     */
    private Menu optionsMenu;

    private ExtrasHandler intentHandler;
    /**
     * Created lazily by getToolbarHelper and reused after that.
     */
    private ToolbarHelper toolbarHelper;

    private MainSchedulerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MainSchedulerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        presenter = new MainSchedulerPresenterImpl(this);

        // The extras, data URI and action are passed separately, and any of them may be null.
        if (getIntent() != null)
            presenter.openDeepLink(getIntent().getExtras(), getIntent().getData(), getIntent().getAction());

        setSupportActionBar(binding.toolbar);
        setTitleFromKey(ResourceHelper.getString("SCHEDULE_REGISTRY"));
        // Kept for handleLaunchExtras, which hands it the launch extras.
        intentHandler = new ExtrasHandler(this, this, false);
        // refreshData, hideProgress and setTabEnabled dereference userDataManager without a check,
        // so they rely on onCreate having run.
        userDataManager = new ScreenHelper(this, presenter.getUserData(), this);
        // Runs last, so the presenter, the ExtrasHandler and the ScreenHelper already exist if the
        // presenter calls back into this view.
        presenter.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        this.optionsMenu = menu;
        inflater.inflate(R.menu.main_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item opens its screen and returns true to consume the click, and any other id
        // goes to the superclass.
        if (item.getItemId() == R.id.notifications) {
            if (getActivity() != null) {
                getActivity().startActivity(new Intent(getActivity(), NotificationsActivity.class));
            }
            return true;
        } else if (item.getItemId() == R.id.profile) {
            if (getActivity() != null) {
                getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
            }
            return true;
        } else if (item.getItemId() == R.id.working_hours) {
            if (getActivity() != null) {
                getActivity().startActivity(new Intent(getActivity(), WorkingHoursSettingsActivity.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.start(this);
        // Tracking starts before the presenter learns that the screen has started.
        presenter.onScreenStarted();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the presenter's loading state whenever the screen leaves the foreground.
        presenter.setLoading(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in markResumed. It also runs if markResumed never registered.
        EventBusHelper.unregister(this);
        // Stops the tracking begun in onStart.
        ActivityTracker.stop(this);
    }

    /**
     * Any non-zero availability result reports Play Services unavailable. The activity finishes only when the
     * problem is not user-recoverable. A recoverable result returns false and leaves the screen
     * open.
     */
    @Override
    public boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        if (result != ConnectionResult.SUCCESS) {
            if (!googleAPI.isUserResolvableError(result)) {
                Logger.log(logTag, "This device is not supported.");
                finish();
            }
            return false;
        }

        return true;
    }

    /**
     * This and the other empty overrides below accept the callback and do nothing, and the
     * overrides returning null give callers no provider, listener or title.
     */
    @Override
    public void onLoginFinished(ResponseLogin baseResponse, ResultCallback callback) {

    }

    @Override
    public void onNotificationReceived(String sender, String message, String deeplink) {

    }

    @Override
    public void onDataItemSelected(DataItem dataItem) {

    }

    @Override
    public DataProvider getDataProvider() {
        return null;
    }

    @Override
    public PanelProvider getPanelProvider() {
        return null;
    }

    @Override
    public void onScheduleEntrySelected(ScheduleEntry item) {

    }

    @Override
    public void onWorkingHoursFinished(ResponseWorkingHoursStatus response) {

    }

    @Override
    public void openActivity(Class destination, Bundle extras) {
        // Extras are copied only when non-null; otherwise the destination starts with a bare
        // intent.
        Intent intent = new Intent(this, destination);
        if (extras != null)
            intent.putExtras(extras);

        startActivity(intent);
    }

    @Override
    public void refreshData() {
        // Password expiry is checked first, then the footer is shown through ScreenHelper.
        presenter.checkPasswordExpiry();
        userDataManager.showFooter();
    }

    @Override
    public void showPasswordExpired() {
        presenter.showPasswordExpired();
    }

    @Override
    public View.OnClickListener getAreaClickListener(CompanyArea area) {
        return null;
    }

    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onStartupRequested() {
        presenter.showFirstScreen();
    }

    @Override
    public void onWorkingHoursPaused(ResponseWorkingHoursStatus response) {

    }

    @Override
    public void onContentLoaded() {

    }

    @Override
    public void onWorkingHoursStarted(ResponseWorkingHoursStatus response) {

    }

    @Override
    public MentionsListener getShareContent() {
        return null;
    }

    @Override
    public ScreenHost getScreenHost() {
        return this;
    }

    @Override
    public boolean isModal() {
        return false;
    }

    @Override
    public void hideProgress() {
        // Here hiding progress means resetting ScreenHelper; the progress dialog is closed by
        // finishLoading instead.
        userDataManager.reset();
    }

    @Override
    public void showProgress() {
        // Instead of showing progress, this cancels every notification this app has posted.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void setTabEnabled(boolean enabled, int index) {
        userDataManager.setTabEnabled(enabled, index);
    }

    @Override
    public boolean handlePushNotification(PushMessage notification, Bundle extras) {
        // The superclass handles the push first, and the presenter decides the final return value
        // from that result.
        boolean result = super.handlePushNotification(notification, extras);
        return presenter.onPushHandled(notification, result);
    }

    @Override
    public void onMessageReceived(String message) {

    }

    @Override
    public void showLoading(String message) {
        // The message is set before the delayed dialog appears, so the dialog shows the new text.
        setProgressMessage(message);
        showProgressDialogDelayed();
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {
        // Only request code 149 is handled, and only a non-empty "post_condition" extra produces a
        // warning dialog; null data or an empty string does nothing.
        if (requestCode == 149) {
            if (data != null) {
                String message = data.getStringExtra("post_condition");
                if (!TextUtils.isEmpty(message)) {
                    DialogUtils.showMessageDialog(this, ResourceHelper.getString("WARNING"), message);
                }
            }
        }
    }

    @Override
    public void onSessionInfo(String sessionInformation, String extras) {

    }

    @Override
    public void finishLoading() {
        hideProgressDialog();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onScreenReady() {

    }

    @Override
    public ToolbarHelper.ItemClickListener getToolbarListener() {
        return null;
    }

    @Override
    public void handleLaunchExtras() {
        // The extras are read from the launch intent, so they are the ones the activity was
        // started with.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intentHandler.handleIntent(extras);
        }
    }

    @Override
    public void showBiometricPrompt() {
        presenter.showBiometricPrompt();
    }

    @Override
    public void retryLastAction() {
        presenter.reload();
    }

    @Override
    public void showCleanCacheDialog() {
        // The app name is inserted into the MSG_CLEAN_DATA template, and the confirm button routes
        // to onCleanCacheConfirmed.
        DialogUtils.showConfirmDialog(this, ResourceHelper.getString("WARNING"),
            AppUtils.format(ResourceHelper.getString("MSG_CLEAN_DATA"), getResources().getString(R.string.app_name)),
            ResourceHelper.getString("CLEAN_CACHE"), ResourceHelper.getString("CONTINUE"),
            (dialogInterface, i) -> {
                onCleanCacheConfirmed(dialogInterface, i);
            });
    }

    /**
     * The dialog and the button index are ignored; confirming simply asks the presenter to clean
     * the cache.
     */
    private void onCleanCacheConfirmed(DialogInterface dialogInterface, int i) {
        presenter.cleanCache();
    }

    @Override
    public void onCredentialsReceived(Credentials credentials, int requestCode) {

    }

    @Override
    public ActionBar getAppActionBar() {
        return getSupportActionBar();
    }

    @Override
    public String getScreenTitle() {
        return null;
    }

    // The title is always the schedule registry text, whatever is passed in.
    public void setTitleFromKey(String key) {
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ResourceHelper.getString("SCHEDULE_REGISTRY"));
        }
    }

    @Override
    public void performAction(LoginAction action) {
        // Order: the title is cleared, the area id is saved if one is present, the tabs are
        // updated if they exist, and then the action runs with this activity passed for both
        // arguments.
        CompanyArea area = action.getArea();
        presenter.restoreTitle("");
        if (area != null) {
            presenter.saveSelectedArea(area.getId());
        }

        if (tabManager != null) {
            tabManager.update(action);
        }

        action.execute(this, this);
    }

    @Override
    public void errorService(HappyException exception) {
        handleError(exception);
    }

    @Override
    public void showCredentials(Credentials credentials, int requestCode) {
        presenter.showCredentials(credentials, requestCode);
    }

    @Override
    public void showUserData(ResponseLogin response) {
        setStatusBarColor(AppUtils.STATUS_BAR_COLOR);
        userDataManager.setProfile(response);
    }

    @Override
    public void showLoginResult(ResponseLogin response) {
        // When config is non-null, its tab list is assumed non-null; an empty list takes the else
        // branch, the same as a missing config.
        if (response.getConfig() != null && !response.getConfig().getListTabs().isEmpty()) {
            RelativeLayout container = binding.getRoot();
            container.getParent();

            if (response.getConfig() != null) {
                // Builds the tab bar on the root layout from the config and the session's current
                // area, replacing any earlier TabManager.
                tabManager = new TabManager(this, container, response.getConfig(), getCompanyArea(), true);
                performAction(new LoginSuccessAction(response));
            }
        } else {
            // Without tabs, the menu is invalidated so onPrepareOptionsMenu runs again for the new
            // state; the tab path does not invalidate it here.
            performAction(new LoginSuccessAction(response));
            invalidateOptionsMenu();
        }
    }

    @Override
    public void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    /**
     * The renew choice goes to renewPassword, and the "NO" choice goes to postponePasswordChange.
     */
    @Override
    public void showPasswordExpiryDialog(String message) {
        // The title and button labels come from ResourceHelper keys, while the body is the message
        // the caller passes.
        DialogUtils.showOptionsDialog(this, ResourceHelper.getString("PASSWORD_EXPIRATION"), message, ResourceHelper.getString("RENEW"), ResourceHelper.getString("NO"),
                (dialogInterface, i) -> {
                    onRenewPasswordClicked(dialogInterface, i);
                },
                (dialogInterface, i) -> {
                    onPasswordLaterClicked(dialogInterface, i);
                });
    }

    private void onRenewPasswordClicked(DialogInterface dialogInterface, int i) {
        presenter.renewPassword();
    }

    private void onPasswordLaterClicked(DialogInterface dialogInterface, int i) {
        presenter.postponePasswordChange();
    }

    @Override
    public void showTermsDialog() {
        presenter.showTermsDialog();
    }

    @Override
    public void openChangePassword() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @Override
    public void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP and NEW_TASK start login on a cleared stack, and finish removes this screen so
        // Back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showWhatsupData(ResponseWhatsup response) {
        // This activity serves as both the context and the result listener for the helper.
        new WhatsupHelper(this).show(response, this);
    }

    @Override
    public void handleWhatsup(ResponseWhatsup response) {
        // Forwards the response to the presenter rather than showing it directly.
        presenter.showWhatsupOnly(response);
    }

    /**
     * currentFragment is stored even when nothing is committed, so onPrepareOptionsMenu follows
     * the latest fragment. The transaction runs only for a non-null fragment once resumed is true,
     * which markResumed sets.
     */
    @Override
    public void showFragment(Fragment fragment) {
        currentFragment = fragment;
        if (fragment != null && resumed) {
            // replace removes whatever fragment is in fragment_container before adding the new
            // one.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void applyStatusBarColor() {
        setStatusBarColor(AppUtils.STATUS_BAR_COLOR);
    }

    @Override
    public void openShare(String action) {
        // Nothing happens when the launch intent has no extras. share_type is copied explicitly
        // and then again with all the extras, and the share screen's result goes to handleResult.
        if (getIntent().getExtras() != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.setAction(action);
            intent.putExtra("share_type", getIntent().getExtras().getString("share_type"));
            intent.putExtras(getIntent().getExtras());
            activityLauncher.launch(intent, resultData -> handleResult((ActivityResultData) resultData));
        }
    }

    @Override
    public void openLink(String url) {
        // The link combines the configured server URL with the given url and then redirects using
        // this activity.
        UniversalLink link = new UniversalLink(RequestFactory.getServerUrl(this), url);
        link.redirection(this);
    }

    public CompanyArea getCompanyArea() {
        // Read from AppSession on each call, so it reflects the session's current area.
        return AppSession.getCompanyArea();
    }

    @Override
    public void showSettings() {
        presenter.showSettings();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem notifications = menu.findItem(R.id.notifications);
        MenuItem profile = menu.findItem(R.id.profile);
        MenuItem workingHours = menu.findItem(R.id.working_hours);

        // Example: with a null fragment or a non-schedule fragment, instanceof is false and all
        // three items are hidden. With ScheduleFragment, each item that has an icon is tinted with
        // the accent colour and has its visibility set; an item without an icon keeps its earlier
        // visibility.
        if (currentFragment instanceof ScheduleFragment) {
            if (notifications != null && notifications.getIcon() != null) {
                notifications.getIcon().setColorFilter(AppUtils.ACCENT_COLOR, PorterDuff.Mode.SRC_ATOP);
                // Visible unless the presenter reports tab 3; profile below uses tab 2 in the same
                // way.
                notifications.setVisible(!presenter.hasTab(3));
            }
            if (profile != null && profile.getIcon() != null) {
                profile.getIcon().setColorFilter(AppUtils.ACCENT_COLOR, PorterDuff.Mode.SRC_ATOP);
                profile.setVisible(!presenter.hasTab(2));
            }
            if (workingHours != null && workingHours.getIcon() != null) {
                workingHours.getIcon().setColorFilter(AppUtils.ACCENT_COLOR, PorterDuff.Mode.SRC_ATOP);
                // Working hours shows only when the presenter says the feature is enabled.
                workingHours.setVisible(presenter.isWorkingHoursEnabled());
            }
        } else {
            if (notifications != null) {
                notifications.setVisible(false);
            }
            if (profile != null) {
                profile.setVisible(false);
            }
            if (workingHours != null) {
                workingHours.setVisible(false);
            }
        }
        // The superclass result is returned after the items are adjusted.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setTabsEnabled(boolean enabled) {
        if (tabManager != null) {
            // Does nothing before a login result has created the tabs; showBadge below behaves the
            // same way.
            tabManager.setEnabled(enabled);
        }
    }

    @Override
    public void showBadge(int badgeCount) {
        if (tabManager != null) {
            tabManager.setBadge(badgeCount);
        }
    }

    private void forwardShareContent(Bundle extras) {
        // The serializable extra is cast to MentionsListener, so a value of any other type throws
        // ClassCastException; a missing value reaches WallActivity as null.
        MentionsListener shareContent = (MentionsListener) extras.getSerializable("share_content");
        Intent intent = new Intent(this, WallActivity.class);
        intent.putExtra("share_content", shareContent);
        startActivity(intent);
    }

    @Override
    public void markResumed() {
        // Registers with the event bus before the flag is set; onDestroy unregisters.
        EventBusHelper.register(this, this);
        // After this, showFragment commits transactions; a fragment stored earlier is not
        // committed here and must be passed to showFragment again.
        resumed = true;
    }

    private void handleResult(ActivityResultData resultData) {
        // The toolbar title is reset to the user's name for every result, shared or not, so
        // AppSession must hold a user.
        getToolbarHelper().setTitle(AppSession.getUser().getName());

        if (resultData.getResultCode() == ShareActivity.RESULT_SHARED) {
            // Records in preferences that the launch intent's share was used, and does so only for
            // a RESULT_SHARED result.
            PrefsHelper.putBoolean(this, "intent_consumed", true);
            Intent data = resultData.getData();

            // The share content is forwarded only when the result carries both data and extras.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    forwardShareContent(extras);
                }
            }
        }
    }

    @Override
    public ToolbarHelper getToolbarHelper() {
        // Built on first use with this activity as context, then the same instance is returned
        // each time.
        if (toolbarHelper == null) {
            toolbarHelper = new ToolbarHelper(getContext());
        }
        return toolbarHelper;
    }
}

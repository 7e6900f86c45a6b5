/*
 * Serves as the shared base for the app's screens: it wraps each screen's content in a base layout
 * that holds a message banner, and it handles progress and error dialogs, maintenance redirects,
 * live chat and meeting events, and Play in-app updates. onCreate registers the screen with the
 * application, builds the progress dialog and storage helpers, and starts a once-per-process
 * session check. setContentView(View) wraps the content and redraws the banner from the saved
 * login. onStart starts realtime and sync listening, and onResume registers the current activity
 * and queries update state. onPause, onStop and onDestroy undo these steps.
 */
package app.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.valtevel.woworker.AndroidApplication;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.customviews.empty_view.EmptyView;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.ui.main.messenger.MainMessengerActivity;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.ui.main.scheduler.MainSchedulerActivity;
import com.valtevel.woworker.ui.maintenance.MaintenanceActivity;
import com.valtevel.woworker.ui.reports.add_ticket.AddTicketActivity;
import com.valtevel.woworker.ui.splash.SplashActivity;
import com.valtevel.woworker.ui.wall.meetting_room.dialo_invitation.MeetingRoomInvitationDialog;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.AuthorizationException;
import com.valtevel.woworker.utils.exceptions.ConnectionServiceException;
import com.valtevel.woworker.utils.exceptions.HappyException;
import com.valtevel.woworker.utils.exceptions.ServiceBadResponseException;
import com.valtevel.woworker.utils.exceptions.UnknownException;
import com.valtevel.woworker.utils.exceptions.VersionRequirementException;

import auth.LogoutHelper;
import auth.SessionCallback;
import auth.SessionListener;

import callbacks.ErrorInfo;
import callbacks.ResultCallback;

import app.validation.ValidatorRegistry;
import chat.ChatPopupView;

import connectivity.ConnectivityChecker;

import databinding.ActivityBaseBinding;

import di.ServiceLocator;

import dialogs.DialogUtils;
import dialogs.ProgressDialog;

import errors.ErrorMapper;

import helpers.DialogHelper;

import navigation.NavigationHelper;

import push.PushMessage;

import realtime.RealtimeHelper;

import session.SessionChecker;

import storage.AppStorage;
import storage.PreferenceKeys;

import decoder.StringDecoder;

import sync.SyncEvent;
import sync.SyncListener;
import sync.SyncManager;

import threading.Dispatcher;
import threading.Scheduler;

import app.strings.DateFormatter;
import util.DebugLog;
import app.strings.DeviceInfo;
import com.bumptech.glide.Glide;
import app.strings.Logger;
import app.strings.ResourceHelper;

/**
 * Each subclass instance is the listener of its own RealtimeHelper and of session callbacks, and
 * between onStart and onStop it also receives SyncManager events through onSyncEvent.
 */
public abstract class BaseActivity extends AppCompatActivity implements RealtimeHelper.Listener, SessionListener, SyncListener {

    public DialogHelper dataStore;
    /**
     * Set true in onStart and onResume and false in onPause and onDestroy, so it is true only from
     * onStart until the next onPause.
     */
    protected boolean resumed;
    protected AndroidApplication application;
    /**
     * Stays null until setContentView(View) runs; onSyncEvent and showUpdateSnackbar check for
     * that, but the banner and popup code read it directly.
     */
    private ActivityBaseBinding binding;
    /**
     * Static, so it is shared by every instance: startSessionCheck runs its check only once per
     * process, and nothing in this class resets it.
     */
    private static boolean sessionChecked;

    /**
     * Built when the activity is constructed, with this activity as its listener; onStart starts
     * it only when a user id is stored, and onStop stops it.
     */
    private final RealtimeHelper realtimeHelper = new RealtimeHelper(this);
    public final ActivityLauncher activityLauncher = ActivityLauncher.create(this);
    public NavigationHelper navigationHelper;
    private boolean decorationEnabled = true;
    private AppStorage preferences;
    private final String TAG = BaseActivity.class.getSimpleName();
    private AppUpdateManager appUpdateManager;
    /**
     * Kept in a field so that the same listener instance registered in handleUpdateAvailability is
     * the one removed in onStop.
     */
    private final InstallStateUpdatedListener installStateListener = state -> onInstallStateChanged(state);
    /**
     * Created in onCreate and possibly replaced by refreshSessionUi; setProgressMessage and
     * showProgressDialogDelayed use it without a null check, so they depend on onCreate having run
     * first.
     */
    public ProgressDialog progressDialog;

    /**
     * The confirmed text is ignored; only the callback is passed on to DebugLog.confirm.
     */
    private static void onDialogConfirmed(
            ResultCallback callback,
            String message
    ) {
        DebugLog.confirm(callback);
    }

    private void createProgressDialog() {
        // Connectivity at the moment of the call decides which of the two dialog variants is
        // built.
        ConnectivityChecker checker =
                ServiceLocator.get(ConnectivityChecker.class);

        if (checker.isConnected()) {
            // On success, the session flow closes the debug log, completes the dialog, and redraws
            // the banner unless no login is saved or this is the splash screen. On failure, the
            // error is mapped to a HappyException and routed through handleError.
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess() {
                    DebugLog.close();
                    progressDialog.complete();
                    if (isSessionValid(getLoginResponse())) {
                        refreshSessionUi();
                    }
                }
                @Override
                public void onError(ErrorInfo error) {
                    handleError(ErrorMapper.map(error));
                }
            };
            // The connected variant carries a resource message and an action that opens
            // showSessionDialog with the callback above; the offline variant carries only the
            // accent color.
            progressDialog = new ProgressDialog(
                    this,
                    AppUtils.ACCENT_COLOR,
                    ResourceHelper.getString(StringDecoder.decode(-571972503388495L)),
                    () -> showSessionDialog(callback));
        } else {
            progressDialog = new ProgressDialog(this, AppUtils.ACCENT_COLOR);
        }
    }

    @Override
    public void onSessionError(String ticketNumber) {
        // The dialog is shown only while the activity is alive, because a dialog opened on a
        // finishing or destroyed activity would have no usable window.
        if (!isFinishing() && !isDestroyed()) {
            DialogUtils.showOptionsDialog(
                    this,
                    ResourceHelper.getString(StringDecoder.decode(-573072015016271L)),
                    ResourceHelper.getString(StringDecoder.decode(-573145029460303L)),
                    ResourceHelper.getString(StringDecoder.decode(-573209453969743L)),
                    ResourceHelper.getString(StringDecoder.decode(-573303943250255L)),
                    (dialogInterface, which) -> onTicketDialogClick(ticketNumber, dialogInterface, which)
            );
        }
    }

    private boolean isSessionValid(ResponseLogin login) {
        // True only when a login is saved and this screen is not SplashActivity, so the splash
        // screen never triggers the banner refresh or the maintenance redirect from here.
        return login != null && !(this instanceof SplashActivity);
    }

    @Override
    public void setContentView(View view) {
        // The caller's view goes into the container of the base layout, so the banner, snackbars
        // and chat popups share one frame around every screen's content.
        binding = ActivityBaseBinding.inflate(getLayoutInflater());
        binding.container.addView(view);

        ResponseLogin login = getLoginResponse();

        // The banner and maintenance checks run on the binding, which already exists at this
        // point, even though super.setContentView has not yet attached it.
        if (isSessionValid(login)) {
            refreshSessionUi();
            // This may start MaintenanceActivity, or it may leave maintenance by starting a main
            // screen and finishing this activity.
            handleMaintenanceMode(
                    login.getSettings().getMode(),
                    login.getSettings().getModeMsg(),
                    login.getSettings().getMenuType()
            );
        }

        // The base layout's root, not the view that was passed in, becomes the window content.
        super.setContentView(binding.getRoot());

    }

    public EmptyView findEmptyView(ViewGroup vGroup) {
        // Only direct children are scanned and the first EmptyView found is returned; an EmptyView
        // nested deeper is not found, and the result is null when there is none.
        for (int i = 0; i < vGroup.getChildCount(); i++) {
            View child = vGroup.getChildAt(i);
            if (child instanceof EmptyView) {
                return (EmptyView) child;
            }
        }
        return null;
    }

    public void removeEmptyView(ViewGroup vGroup) {
        // Does nothing when the group has no direct EmptyView child.
        EmptyView emptyView = findEmptyView(vGroup);
        if (emptyView != null) {
            vGroup.removeView(emptyView);
        }
    }

    public void setToolbarTitleOnly(String title) {
        ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {

            actionBar.setTitle(title);

            // The back arrow is tinted with the accent color; if the drawable cannot be loaded,
            // the action bar keeps its default up indicator.
            Drawable upArrow =
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null);

            if (upArrow != null) {
                upArrow.setColorFilter(AppUtils.ACCENT_COLOR, PorterDuff.Mode.SRC_ATOP);

                actionBar.setHomeAsUpIndicator(upArrow);
            }

            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setDisplayHomeAsUpEnabled(true);

        }
    }

    /**
     * The expiry text replaces the starting message, and the mode and quarantine texts are
     * appended after it, so the order of these calls decides the final banner text. progressDialog
     * is rebuilt on every call unless it is showing, so hideProgressDialog still reaches it.
     */
    public void refreshSessionUi() {
        // Each step below receives the result of the one before it, starting from this base text.
        String message = StringDecoder.decode(-572054107767119L);
        ResponseLogin login = getLoginResponse();
        message = appendExpirationDate(message, login);
        message = appendModeMessage(message, login);

        message = appendQuarantineMessage(message, login);

        // The variant of a rebuilt dialog follows connectivity at the time of this call.
        if (progressDialog == null || !progressDialog.isShowing()) {
            createProgressDialog();
        }
        // The banner is posted with the combined text, which may be empty; in that case the
        // banner's visibility depends only on connectivity.
        showBannerWithMessage(message);
    }

    private String appendExpirationDate(
            String message,
            ResponseLogin response
    ) {
        // The response must not be null here, because getLicense is called on it directly; callers
        // reach this method only after checking that a login is saved.
        String expirationDate = response.getLicense().getExpirationDate();
        if (!TextUtils.isEmpty(expirationDate)) {
            // The raw date is converted from one pattern to the other by DateFormatter, then
            // inserted into a resource string.
            String formattedDate = DateFormatter.format(
                    expirationDate,
                    StringDecoder.decode(-572174366851407L),
                    StringDecoder.decode(-572221611491663L)
            );
            message =
                    AppUtils.format(
                            ResourceHelper.getString(StringDecoder.decode(-572268856131919L)),
                            formattedDate
                    );
        }
        return message;
    }

    private String appendModeMessage(
            String message,
            ResponseLogin response
    ) {
        // Only mode 1 adds text. If the message is empty, the result is the first prefix plus
        // modeMsg; otherwise it is the message, then the separator, then modeMsg.
        if (response.getSettings().getMode() == 1) {
            message =
                    (TextUtils.isEmpty(message)
                            ? StringDecoder.decode(-572152892014927L)
                            : message + StringDecoder.decode(-572157186982223L)) +
                            response.getSettings().getModeMsg();
        }
        return message;
    }

    private String appendQuarantineMessage(
            String message,
            ResponseLogin response
    ) {
        // Both the flag and a non-empty text are required; a flag of 1 with an empty quarantine
        // text leaves the message unchanged.
        if (response.getSettings().getQuarantined() == 1 &&
                !TextUtils.isEmpty(response.getSettings().getQuarantineMsg())) {
            message =
                    (TextUtils.isEmpty(message)
                            ? StringDecoder.decode(-572131417178447L)
                            : message + StringDecoder.decode(-572135712145743L)) +
                            response.getSettings().getQuarantineMsg();
        }
        return message;
    }

    public void hideProgressDialog() {
        DebugLog.log(TAG, StringDecoder.decode(-572603863581007L));
        // The dialog is dismissed only when it exists, is showing, and the activity is neither
        // finishing nor destroyed.
        if (progressDialog != null &&
                progressDialog.isShowing() &&
                !isFinishing() &&
                !isDestroyed()) {
            DebugLog.log(TAG, StringDecoder.decode(-572676878025039L));
            progressDialog.dismiss();
        }
    }

    public void setProgressMessage(String message) {
        progressDialog.setMessage(message);
    }

    public void launchActivity(Intent intent, ActivityLauncher.ResultHandler handler) {
        activityLauncher.launch(intent, handler);
    }

    public void launchActivity(Intent intent, ActivityLauncher.ResultHandler handler, ActivityOptionsCompat options) {
        activityLauncher.launchWithOptions(intent, handler, options);
    }

    public void showProgressDialogDelayed() {
        DebugLog.log(TAG, StringDecoder.decode(-572475014562127L));
        // Skips the call when the dialog is already showing or the activity is going away, which
        // avoids a double show.
        if (!progressDialog.isShowing() &&
                !isFinishing() &&
                !isDestroyed()) {
            DebugLog.log(TAG, StringDecoder.decode(-572548029006159L));
            // A non-cancelable dialog cannot be dismissed with back, so callers must end it
            // through hideProgressDialog.
            progressDialog.setCancelable(false);
            // The no-argument Handler posts to the current thread's looper, so even with zero
            // delay the dialog shows only after the caller's current work has returned.
            new Handler().postDelayed(
                    () -> showProgressDialog(),
                    0L
            );
        }
    }

    private void showProgressDialog() {
        progressDialog.show();
    }

    public boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * A null exception is ignored, and so is any HappyException that is none of the four checked
     * kinds.
     */
    public void handleError(HappyException ex) {
        if (ex != null) {
            BaseActivity activity = this;
            if (ex instanceof VersionRequirementException) {
                // A version requirement starts the mandatory update flow through the update
                // manager created in onResume.
                checkForUpdates(true);
            } else if (ex instanceof ServiceBadResponseException) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.hideProgressDialog();
                    // With code 0, only the message is shown. With a code such as 500, the text is
                    // the message, a prefix, 500 and a suffix.
                    if (ex.getCode() == 0) {
                        DialogUtils.showErrorDialog(
                                activity,
                                ResourceHelper.getString(StringDecoder.decode(-572947460964687L)),
                                ex.getMessage()
                        );
                    } else {
                        DialogUtils.showErrorDialog(
                                activity,
                                ResourceHelper.getString(StringDecoder.decode(-572973230768463L)),
                                ex.getMessage() +
                                        StringDecoder.decode(-572999000572239L) +
                                        ex.getCode() +
                                        StringDecoder.decode(-573037655277903L)
                        );
                    }
                }
            } else if (ex instanceof AuthorizationException) {
                // An authorization failure logs the user out instead of showing a dialog.
                logout();
            } else if (ex instanceof ConnectionServiceException || ex instanceof UnknownException) {
                if (!isFinishing() && !isDestroyed()) {
                    hideProgressDialog();
                    DialogUtils.showErrorDialog(
                            this,
                            ResourceHelper.getString(StringDecoder.decode(-573046245212495L)),
                            ex.getMessage()
                    );
                }
            }
        }
    }

    @Override
    public void onSyncComplete() {}

    public void setStatusBarColor(int color) {
        // A value of 0 is read as "no color", so fully transparent black cannot be requested; it
        // is replaced by the fallback resource color.
        if (color == 0) {
            color = getResources().getColor(R.color.status_bar_fallback);
        }
        Window window = getWindow();
        // Integer.MIN_VALUE is the bit of FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window
        // needs before setStatusBarColor takes effect.
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(color);
    }

    public void setDefaultStatusBarColor() {
        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(
                ContextCompat.getColor(this, R.color.status_bar_default)
        );
    }

    public boolean handleMaintenanceMode(
            int mode,
            String modeMessage,
            int menuType
    ) {
        boolean maintenance = false;
        // Mode 2 sets the static maintenance flag before launching the maintenance screen with the
        // message as an extra; this activity is not finished.
        if (mode == 2) {
            maintenance = true;
            MaintenanceActivity.setMaintenanceActive(true);
            Intent maintenanceIntent =
                    new Intent(this, MaintenanceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(-572307510837583L), modeMessage);
            maintenanceIntent.putExtras(bundle);
            startActivity(maintenanceIntent);
        }
        // Leaving maintenance happens for any mode other than 2 while the flag is still set. For
        // example, mode 0 with menuType 2 opens MainSchedulerActivity, menuType 3 opens
        // MainMessengerActivity, and any other value opens MainLeftActivity.
        if (MaintenanceActivity.isMaintenanceActive() &&
                mode != 2) {
            MaintenanceActivity.setMaintenanceActive(false);
            Class<?> mainActivity = MainLeftActivity.class;
            if (menuType == 3) {
                mainActivity = MainMessengerActivity.class;
            } else if (menuType == 2) {
                mainActivity = MainSchedulerActivity.class;
            }

            Intent intent = new Intent(this, mainActivity);
            // CLEAR_TASK together with NEW_TASK empties the back stack, maintenance screen
            // included, so the main screen becomes the task's root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        // True only for mode 2; leaving maintenance returns false even though this activity
        // finishes.
        return maintenance;
    }

    public void logout() {
        LogoutHelper logoutHelper = new LogoutHelper(this);
        logoutHelper.logout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the app's Application class to be AndroidApplication.
        application =
                (AndroidApplication) getApplicationContext();

        application.setCurrentActivity(this);

        // The dialog is built here, before the rest of setup and before the subclass's own
        // onCreate code runs after super.
        createProgressDialog();

        preferences =
                AppStorage.getInstance(getApplicationContext());

        dataStore =
                new DialogHelper(getApplicationContext());

        NotificationManager notificationManager =
                getSystemService(NotificationManager.class);
        // Every screen creation clears all of this app's posted notifications.
        notificationManager.cancelAll();

        setStatusBarColor(
                com.valtevel.woworker.utils.AppUtils.STATUS_BAR_COLOR
        );

        // Only the first screen created in the process runs the check; later screens return early.
        startSessionCheck();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        releaseApplicationActivity();

        super.onDestroy();

        // isDestroyed() is already true here, so the dialog is dismissed without
        // hideProgressDialog's checks.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        resumed = false;

    }

    @Override
    protected void onPause() {
        // For example, going from A to B: A's onPause clears A, B's onResume sets B, and when A's
        // onDestroy runs later it sees B and leaves it alone.
        releaseApplicationActivity();

        super.onPause();

        resumed = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on each resume because onPause cleared it.
        application.setCurrentActivity(this);
        resumed = true;
        // A new manager is created on each resume; onStop and checkForUpdates use the most recent
        // one.
        appUpdateManager =
                AppUpdateManagerFactory.create(this);
        // An update that finished downloading earlier brings up the install snackbar, and an
        // interrupted immediate update is resumed.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> onAppUpdateState(info));
        // Screens whose package name contains this text skip the background decoration.
        boolean isExcludedPackage =
                getClass().getPackage().getName().contains(StringDecoder.decode(-572788547174735L));

        // Draw the configured background image behind the default app background
        if (!isExcludedPackage && decorationEnabled) {
            View rootView = findViewById(android.R.id.content).getRootView();
            Drawable backgroundDrawable = rootView.getBackground();
            // Applies only when the root background is a plain color equal to app_background,
            // meaning the screen set no background of its own, and when a login with decoration
            // settings is saved.
            if (backgroundDrawable instanceof ColorDrawable) {
                int currentColor =
                        ((ColorDrawable) backgroundDrawable).getColor();
                int defaultColor =
                        getResources().getColor(R.color.app_background);
                ResponseLogin login = getLoginResponse();
                if (currentColor == defaultColor && login != null &&
                        login.getSettings().getDecoration() != null) {
                    // Loading with the application context ties the request to the application's
                    // lifecycle rather than this activity's; rootView is captured for the
                    // callback.
                    Glide.with(getApplicationContext())
                            .load(login.getSettings().getDecoration().getBackgroundApp())
                            .centerCrop()
                            .into(
                                    new CustomTarget<Drawable>() {
                                        @Override
                                        public void onLoadCleared(Drawable placeHolder) {}

                                        @Override
                                        public void onResourceReady(
                                                Drawable resource,
                                                Transition<? super Drawable> glideTransition
                                        ) {
                                            resource.setColorFilter(
                                                    getResources().getColor(R.color.app_background),
                                                    PorterDuff.Mode.DST_OVER
                                            );

                                            rootView.setBackground(resource);
                                        }
                                    }
                            );
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumed = true;
        // The realtime connection starts only when a user id is stored.
        String userId =
                preferences.getString(PreferenceKeys.userIdKey());
        if (!TextUtils.isEmpty(userId)) {
            realtimeHelper.start();
        }
        // Paired with the unregister call in onStop, so only started screens receive sync events.
        SyncManager.register(this);
    }

    private void onTicketDialogClick(
            String ticketNumber,
            DialogInterface dialogInterface,
            int which
    ) {
        openAddTicket(ticketNumber);
    }

    private void openAddTicket(String ticketNumber) {
        Intent intent =
                new Intent(this, AddTicketActivity.class);
        // The first extra is a fixed prefix followed by the ticket number; the second extra is the
        // constant 6.
        intent.putExtra(
                StringDecoder.decode(-573372662726991L),
                StringDecoder.decode(-573389842596175L) + ticketNumber
        );
        intent.putExtra(
                StringDecoder.decode(-573462857040207L),
                6
        );
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops realtime, stops sync delivery, and removes the install listener from the manager
        // created in onResume.
        realtimeHelper.stop();
        SyncManager.unregister(this);
        appUpdateManager.unregisterListener(installStateListener);
    }

    public void hideKeyboard2() {
        InputMethodManager imm;

        if (this.getCurrentFocus() != null) {

            imm = this.getSystemService(InputMethodManager.class);

            if (imm != null) {
                // The keyboard is hidden from the focused view's window when any view has focus.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

        }

        // The always-hidden mode keeps the keyboard closed when the window regains focus,
        // including when no view was focused above.
        this.getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

    }

    public void showToolbarWithTitle(String title, int backgroundColor) {
        ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {

            // The title is wrapped in markup built from fixed pieces and the toolbar text color,
            // then rendered with Html.fromHtml.
            String text =
                    StringDecoder.decode(-572341870575951L) +
                            AppUtils.getColorCompat(this, R.color.toolbar_text) +
                            StringDecoder.decode(-572402000118095L) +
                            title +
                            StringDecoder.decode(-572414885019983L);

            actionBar.setTitle(Html.fromHtml(text));

            Drawable upArrow =
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null);

            if (upArrow != null) {
                upArrow.setColorFilter(ContextCompat.getColor(this, R.color.toolbar_text), PorterDuff.Mode.SRC_ATOP);

                actionBar.setHomeAsUpIndicator(upArrow);
            }

            actionBar.setHomeButtonEnabled(true);

            actionBar.setDisplayHomeAsUpEnabled(true);

            // backgroundColor is first treated as a color resource id.
            try {

                // Masking with 0xffffff drops the alpha byte, so only the RGB part is formatted
                // with the pattern and parsed back by Color.parseColor.
                String colorHex =
                        String.format(
                                StringDecoder.decode(-572449244758351L),
                                (0xffffff & ContextCompat.getColor(this, backgroundColor))
                        );

                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorHex)));

                // The status bar receives the resource color with its alpha intact.
                setStatusBarColor(getResources().getColor(backgroundColor));

            } catch (Resources.NotFoundException e) {

                // If the value is not a resource id, for example a raw color such as 0xFF2196F3,
                // getColor throws NotFoundException and the value is used directly as a color.
                actionBar.setBackgroundDrawable(new ColorDrawable(backgroundColor));

                setStatusBarColor(backgroundColor);
            }
        }
    }

    /** Makes toolbar the screen's action bar. */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** Paints the action bar and the status bar in color. */
    public void applyThemeColor(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
        setStatusBarColor(color);
    }

    /** A hosted fragment was paused: the soft keyboard it may have opened is closed. */
    public void onFragmentPaused() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public ResponseLogin getLoginResponse() {
        // Read from saved storage on every call with no caching here; the result may be null,
        // which isSessionValid and onResume check for.
        return ResponseLogin.getSaved(getApplicationContext());
    }

    @Override
    public boolean onSyncEvent(
            SyncEvent event,
            Bundle data
    ) {
        // Becomes true only when a chat popup is scheduled; a launched meeting invitation still
        // returns false.
        boolean handled = false;
        if (event == SyncEvent.CHAT) {
            // A popup needs extras, wrapped content (a non-null binding), and no popup already on
            // screen.
            boolean shouldHandleChat =
                    data != null && binding != null &&
                            !ChatPopupView.isPopupShowing();
            if (shouldHandleChat) {
                MsgChat chat =
                        (MsgChat) data.getSerializable(StringDecoder.decode(-573484331876687L));
                ResponseLogin loginResponse = getLoginResponse();
                // An open chat of the message's area (a registered Validator) suppresses it, as
                // do live signals (type 1) and deletions, which are no new message.
                boolean isFromOtherUser =
                        chat != null &&
                                !chat.getUser().getId().equals(loginResponse.getId()) &&
                                chat.getType() != 1 && !chat.isDeleted() &&
                                ValidatorRegistry.validateAll(chat.getAreaId(), String.valueOf(4), 0);
                if (isFromOtherUser) {
                    // runOnUiThread is used because the popup touches views; it runs immediately
                    // if the caller is already on the UI thread.
                    runOnUiThread(() ->
                            showChatPopupFromPush(chat)
                    );
                    handled = true;
                }
            }
        } else if (event == SyncEvent.MEETING_INVITATION) {
            // The invitation screen receives all of the incoming extras unchanged.
            boolean shouldShowInvitation = data != null;
            if (shouldShowInvitation) {
                Intent invitationIntent =
                        new Intent(
                                this,
                                MeetingRoomInvitationDialog.class
                        );
                invitationIntent.putExtras(data);
                startActivity(invitationIntent);
            }
        }
        return handled;
    }

    /**
     * A push that arrives while this screen is open is handled as the live event of its type
     * (CHAT, MEETING_INVITATION). Returns true when it was shown here.
     */
    public boolean handlePushNotification(PushMessage message, Bundle extras) {
        // An unknown type maps to null, which returns false without calling onSyncEvent.
        SyncEvent event = SyncEvent.fromType(message.getType());
        return event != null && onSyncEvent(event, extras);
    }

    private void showChatPopupFromPush(MsgChat chat) {
        showChatPopup(chat);
    }

    @Override
    public void onLoginResponse(
            ResponseLogin response,
            SessionCallback callback
    ) {}

    @Override
    public void onAuthChanged() {}

    private void showBannerMessage(
            boolean isConnected,
            String quarantineMessage
    ) {
        // The first argument is the connectivity state, passed on as updateBannerView's
        // movilityMode parameter.
        updateBannerView(
                isConnected,
                quarantineMessage
        );
    }

    private void scheduleBanner(
            ConnectivityChecker checker,
            Scheduler scheduler,
            String quarantineMessage
    ) {
        // Connectivity is read when this task runs, not when the banner was requested.
        boolean isConnected =
                checker.isConnected();
        scheduler.post(() ->
                showBannerMessage(
                        isConnected,
                        quarantineMessage
                )
        );
    }

    private void showBannerWithMessage(String quarantineMessage) {
        Scheduler scheduler =
                new Scheduler();
        Dispatcher dispatcher =
                new Dispatcher();
        ConnectivityChecker checker =
                ServiceLocator.get(ConnectivityChecker.class);
        // The work takes two hops: the dispatcher task reads connectivity, then hands the view
        // update to the scheduler.
        dispatcher.post(() ->
                scheduleBanner(
                        checker,
                        scheduler,
                        quarantineMessage
                )
        );
    }

    private void releaseApplicationActivity() {
        // The reference is cleared only if it still points to this screen, so a newer screen that
        // has already registered itself is kept.
        if (this.equals(application.getCurrentActivity())) {
            application.setCurrentActivity(null);
        }
    }

    private void showSessionDialog(ResultCallback callback) {
        // Confirming the dialog passes the session callback on to onDialogConfirmed.
        DialogUtils.showConfirmDialog(
                this,
                false,
                StringDecoder.decode(-573518691615055L),
                message ->
                        onDialogConfirmed(
                                callback,
                                message
                        )
        );
    }

    private void showChatPopup(MsgChat chat) {
        ChatPopupView popupView;
        popupView = new ChatPopupView(this);
        RelativeLayout.LayoutParams params;
        // Full width and content height, pinned to the top of the parent RelativeLayout.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        View popup = popupView.getView();
        popup.setElevation(5);
        int theme =
                getActivityTheme();
        // A margin is added when the content contains a bottom menu or the manifest theme is
        // NoActionBar or Dialog. A theme value of 0 from a failed lookup matches neither style.
        // With the margin, the popup sits 35 dp down and 5 dp in from each side.
        boolean shouldApplyTopMargin =
                binding.container.findViewById(R.id.menuBottom) != null ||
                        theme == R.style.AppTheme_NoActionBar ||
                        theme == R.style.AppTheme_Dialog;
        if (shouldApplyTopMargin) {
            params.setMargins(
                    DeviceInfo.dp(5),
                    DeviceInfo.dp(35),
                    DeviceInfo.dp(5),
                    0
            );
        }
        popup.setLayoutParams(params);
        ((RelativeLayout) binding.bannerLayout.getParent()).addView(popup);
        popupView.bind(chat);
    }

    public void checkForUpdates(boolean isMandatoryUpdate) {
        // Sets the static AndroidApplication.updateState to 1 before the update info is requested.
        AndroidApplication.updateState = 1;
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                info -> handleUpdateAvailability(
                        isMandatoryUpdate,
                        info
                )
        );
    }

    /**
     * A mandatory update builds its options with 1 (IMMEDIATE), otherwise 0. The install-state listener is
     * registered only for non-mandatory updates.
     */
    private void handleUpdateAvailability(
            boolean isMandatoryUpdate,
            AppUpdateInfo info
    ) {
        // Only UPDATE_AVAILABLE proceeds, and IMMEDIATE must be allowed even when the flexible
        // flow is the one started.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            boolean canStartImmediateUpdate =
                    info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
            if (canStartImmediateUpdate) {
                if (!isMandatoryUpdate) {
                    appUpdateManager.registerListener(installStateListener);
                }
                appUpdateManager.startUpdateFlowForResult(
                        info,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(
                                isMandatoryUpdate
                                        ? AppUpdateType.IMMEDIATE
                                        : AppUpdateType.FLEXIBLE
                        ).build()
                );
            }
        }
    }

    private void onAppUpdateState(AppUpdateInfo info) {
        // The downloaded check comes first: a flexible update finished downloading earlier, so the
        // user is offered the install.
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // An immediate flow that was already in progress is resumed, always as IMMEDIATE.
            appUpdateManager.startUpdateFlowForResult(info, activityResultLauncher, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
        }
    }

    private void showUpdateSnackbar() {
        // No snackbar appears before setContentView(View) has created the binding.
        if (binding != null) {
            Snackbar snackbar =
                    Snackbar.make(
                            binding.container,
                            ResourceHelper.getString(StringDecoder.decode(-572835791814991L)),
                            Snackbar.LENGTH_INDEFINITE
                    );
            snackbar.setAction(
                    ResourceHelper.getString(StringDecoder.decode(-572913101226319L)),
                    view -> onUpdateSnackbarClick(view)
            );
            snackbar.setActionTextColor(AppUtils.ACCENT_COLOR);
            snackbar.show();
        }
    }

    private void onUpdateSnackbarClick(View view) {
        // Installs the flexible update that has already been downloaded.
        appUpdateManager.completeUpdate();
    }

    private void onActivityResult(ActivityResult result) {
        // Only RESULT_OK shows the snackbar; a cancelled or failed flow does nothing here.
        boolean updated =
                result.getResultCode() == Activity.RESULT_OK;
        if (updated) {
            Logger.log(
                    StringDecoder.decode(-573548756386127L),
                    StringDecoder.decode(-573583116124495L) + result.getResultCode()
            );
            showUpdateSnackbar();
        }
    }

    private void onInstallStateChanged(InstallState state) {
        boolean downloaded =
                state.installStatus() == InstallStatus.DOWNLOADED;
        if (downloaded) {
            showUpdateSnackbar();
        }
    }

    private int getActivityTheme() {
        int theme = 0;
        try {
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = getComponentName();
            ActivityInfo activityInfo =
                    packageManager.getActivityInfo(componentName, 0);
            // The theme declared for this activity in the manifest; the method returns 0 when the
            // lookup fails.
            theme = activityInfo.theme;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return theme;
    }

    /**
     * Registered in a field initializer, which runs at construction and so before the activity
     * reaches STARTED, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<IntentSenderRequest> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> onActivityResult(result)
    );

    private void updateBannerView(
            boolean movilityMode,
            String message
    ) {
        int visibleState = View.VISIBLE;
        int goneState = View.GONE;
        boolean hasMessage =
                !TextUtils.isEmpty(message);
        // Text with no connectivity shows only the text; connectivity with no text shows only the
        // action; neither hides the whole banner.
        if (hasMessage || movilityMode) {
            binding.bannerLayout.setVisibility(visibleState);
            if (hasMessage) {
                binding.bannerText.setText(message);
                binding.bannerText.setSelected(true);
                binding.bannerText.setVisibility(visibleState);
            } else {
                binding.bannerText.setVisibility(goneState);
            }
            if (movilityMode) {
                binding.bannerAction.setText(
                        ResourceHelper.getString(StringDecoder.decode(-572058402734415L))
                );
                binding.bannerAction.setVisibility(visibleState);
            } else {
                binding.bannerAction.setVisibility(goneState);
            }

        } else {
            binding.bannerLayout.setVisibility(goneState);
        }
    }

    private synchronized void startSessionCheck() {
        // The first caller sets the flag, so every later screen in the process returns here.
        if (sessionChecked) {
            return;
        }
        sessionChecked = true;
        ResponseLogin login =
                getLoginResponse();
        // The checker receives this activity and the saved login, which may be null.
        SessionChecker checker =
                new SessionChecker(this, login);
        checker.check();
    }
}

package app.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.ui.main.scheduler.MainSchedulerActivity;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.strings.ResourceHelper;
import credentials.Credentials;
import loginflow.LoginSuccessAction;
import push.PushMessage;
import storage.AppStorage;
import storage.PreferenceKeys;

/**
 * Presenter of the scheduler screen. It drives the screen from its start (stored login, tabs, the
 * link or share it was opened with, clean-cache and password-expiry prompts) and refreshes the
 * session through MainSchedulerPresenter, the data layer, whose answers come back here.
 */
public class MainSchedulerPresenterImpl implements MainSchedulerView {

    private final MainSchedulerActivity view;
    private final MainSchedulerInteractor interactor;
    private boolean loading;
    private boolean started;
    private boolean passwordPromptDismissed;
    private String pendingLink;
    private String pendingShareAction;

    public MainSchedulerPresenterImpl(MainSchedulerActivity view) {
        this.view = view;
        interactor = new MainSchedulerPresenter(view);
        interactor.setView(this);
    }

    /** Keeps a link or a share the screen was opened with until the screen has started. */
    @Override
    public void openDeepLink(Bundle extras, Uri data, String action) {
        if (data != null) {
            pendingLink = data.toString();
        }
        if (extras != null && (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))) {
            pendingShareAction = action;
        }
    }

    @Override
    public ResponseLogin getUserData() {
        return interactor.getUserData();
    }

    /** End of onCreate: without a stored login the screen gives way to the login screen. */
    @Override
    public void onScreenCreated() {
        ResponseLogin login = interactor.getUserData();
        if (login == null) {
            view.openLogin();
            return;
        }
        view.showUserData(login);
    }

    /**
     * Every start: clears the app's notifications. The first start also shows the tabs, the first
     * screen and the cached alerts badge, carries out the launch extras, link and share, asks the
     * pending questions and refreshes the session; later starts only refresh the alerts.
     */
    @Override
    public void onScreenStarted() {
        ResponseLogin login = interactor.getUserData();
        if (login == null) {
            view.openLogin();
            return;
        }
        view.showProgress();
        if (started) {
            interactor.requestAlerts(false);
            return;
        }
        started = true;
        view.markResumed();
        view.showLoginResult(login);
        ResponseNotifications cached = interactor.getCachedNotifications();
        if (cached != null) {
            view.showBadge(cached.getUnread());
        }
        view.handleLaunchExtras();
        if (pendingShareAction != null) {
            view.openShare(pendingShareAction);
            pendingShareAction = null;
        }
        if (pendingLink != null) {
            view.openLink(pendingLink);
            pendingLink = null;
        }
        if (interactor.shouldCleanCache()) {
            view.showCleanCacheDialog();
        } else {
            checkPasswordExpiry();
        }
        reload();
    }

    @Override
    public void setLoading(boolean isLoading) {
        loading = isLoading;
        if (!isLoading) {
            view.finishLoading();
        }
    }

    /**
     * Signs in again with the stored client code, else the stored user (as the main-left screen does),
     * which refreshes the login, what's up and alerts.
     */
    @Override
    public void reload() {
        if (loading) {
            return;
        }
        loading = true;
        view.showLoading(ResourceHelper.getString("LOADING"));
        ResponseLogin login = interactor.getUserData();
        if (login != null && !TextUtils.isEmpty(AppStorage.getInstance(view).getString(PreferenceKeys.clientCode(login.getId())))) {
            interactor.requestPublicLogin();
        } else {
            interactor.requestBasicLogin();
        }
    }

    @Override
    public void showCredentials(Credentials credentials, int loginType) {
        loading = true;
        view.showLoading(ResourceHelper.getString("LOADING"));
        interactor.requestClientLogin(credentials, loginType);
    }

    /**
     * A login answer. A fresh one (it comes with its body) is stored with the stored login token
     * and marks the user as logged in; after a connection failure the cached login comes with ""
     * and is only shown.
     */
    @Override
    public void showLoggedIn(ResponseLogin login, String body, String loginToken) {
        loading = false;
        if (login == null) {
            return;
        }
        if (!TextUtils.isEmpty(body)) {
            login = interactor.attachLoginToken(login, loginToken != null ? loginToken : "");
            interactor.setLoggedIn(true);
        }
        view.showUserData(login);
        view.refreshOptionsMenu();
        interactor.requestWhatsUp(false);
        interactor.requestAlerts(false);
        if (!interactor.isTokenSent() && view.isPlayServicesAvailable()) {
            interactor.sendPushToken();
        }
    }

    @Override
    public void errorService(HappyException exception) {
        loading = false;
        view.errorService(exception);
    }

    @Override
    public void finishLoading() {
        view.finishLoading();
    }

    /** What's up with the biometric flag; the tabs are enabled again once it is there. */
    @Override
    public void showBiometricPrompt() {
        view.setTabsEnabled(false);
        interactor.requestWhatsUp(interactor.isFingerprintEnabled());
    }

    @Override
    public void showWhatsup(ResponseWhatsup whatsupData, boolean isCalledFromHome) {
        view.setTabsEnabled(true);
        if (whatsupData != null) {
            view.showWhatsupData(whatsupData);
        }
    }

    @Override
    public void showWhatsupOnly(ResponseWhatsup whatsupData) {
        if (whatsupData != null) {
            view.showWhatsupData(whatsupData);
        }
    }

    @Override
    public void showAlerts(ResponseNotifications alertsData, boolean isCalledFromHome, String currentAlertStorage) {
        if (alertsData != null) {
            view.showBadge(alertsData.getUnread());
        }
    }

    /** A push the base screen did not take may be a new alert, so the badge is refreshed. */
    @Override
    public boolean onPushHandled(PushMessage push, boolean handled) {
        if (!handled) {
            interactor.requestAlerts(false);
        }
        return handled;
    }

    /** Each navigation puts the screen title back. */
    @Override
    public void restoreTitle(String title) {
        view.setTitleFromKey(title);
    }

    /** The selected area is kept for the user (AppSession.getCompanyArea reads it back). */
    @Override
    public void saveSelectedArea(String areaId) {
        interactor.saveSessionKey(areaId);
    }

    /** Shows the first screen again, as after login. */
    @Override
    public void showFirstScreen() {
        ResponseLogin login = interactor.getUserData();
        if (login != null) {
            view.performAction(new LoginSuccessAction(login));
        }
    }

    /** Asks about the stored password expiry, unless the user chose "later" in this session. */
    @Override
    public void checkPasswordExpiry() {
        if (!passwordPromptDismissed && !TextUtils.isEmpty(interactor.getPasswordExpiration())) {
            showPasswordExpired();
        }
    }

    @Override
    public void showPasswordExpired() {
        String date = interactor.getPasswordExpiration();
        view.showPasswordExpiryDialog(TextUtils.isEmpty(date) ? ResourceHelper.getString("MSG_PASSWORD_EXPIRED")
                : AppUtils.format(ResourceHelper.getString("MSG_PASSWORD_EXPIRATION"), date));
    }

    /** "Renew": the change-password screen. */
    @Override
    public void renewPassword() {
        view.openChangePassword();
    }

    /** "Later": no more asking in this session. */
    @Override
    public void postponePasswordChange() {
        passwordPromptDismissed = true;
    }

    /** Clean-cache confirmed: the cached data goes and the session is loaded again. */
    @Override
    public void cleanCache() {
        interactor.clearCache();
        interactor.refreshPush();
        reload();
    }

    /** Syncs the push side with the stored version. */
    @Override
    public void showSettings() {
        interactor.refreshPush();
    }

    /** Terms refused: the user is signed out. */
    @Override
    public void showTermsDialog() {
        interactor.logout();
        interactor.setLoggedIn(false);
        interactor.resetPush();
        view.hideProgress();
        view.openLogin();
    }

    /** A screen that has a tab of its own (tab id = tabId) is not offered again in the menu. */
    @Override
    public boolean hasTab(int tabId) {
        ResponseLogin login = interactor.getUserData();
        if (login != null && login.getConfig() != null) {
            for (CompanyArea tab : login.getConfig().getListTabs()) {
                if (String.valueOf(tabId).equals(tab.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Working hours are offered when the company has them. */
    @Override
    public boolean isWorkingHoursEnabled() {
        ResponseLogin login = interactor.getUserData();
        return login != null && login.getConfig() != null && login.getConfig().isWorkingHoursEnabled();
    }
}

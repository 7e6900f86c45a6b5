package mainleft;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Config;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import app.login.main.MainLeftInteractor;
import app.login.main.MainLeftInteractorApi;
import app.login.main.MainLeftView;
import app.push.PushEvent;
import app.strings.DeviceInfo;
import app.strings.ResourceHelper;
import credentials.Credentials;
import fcm.FcmResult;
import loginmode.LoginMode;
import mentions.MentionsListener;
import push.PushMessage;
import routes.AreaRoute;

/**
 * Presenter of the main screen with the drawer. On the first start it builds the drawer for the
 * stored login (toggle, header, side menu, saved area), then on every start it signs in again in
 * the background; a completed sign-in stores the fresh login, refreshes the drawer and loads
 * what's up, the notifications badge and the push registration. With no stored login the screen
 * goes to the login screen.
 */
public class MainLeftPresenter implements MainLeftView {
    private final MainLeftActivity view;
    private final MainLeftInteractorApi interactor;

    /** The last what's-up answer; the activity keeps the working-hours status on it. */
    private ResponseWhatsup whatsup;
    private boolean built;
    private boolean introShown;
    private boolean expiryDismissed;
    private Uri pendingLink;
    private String pendingAction;

    public MainLeftPresenter(MainLeftActivity activity) {
        this.view = activity;
        MainLeftInteractor mainLeftInteractor = new MainLeftInteractor(activity);
        mainLeftInteractor.setView(this);
        this.interactor = mainLeftInteractor;
    }

    /** Kept until the drawer is built: a link is opened as a universal link, a share is forwarded. */
    @Override
    public void handleDeepLink(Bundle extras, Uri link, String action) {
        pendingLink = link;
        pendingAction = action;
    }

    @Override
    public void clearView() {
        whatsup = null;
        view.resetMenu();
    }

    @Override
    public void start() {
        ResponseLogin login = interactor.getUserData();
        if (login == null) {
            view.openLogin();
            return;
        }
        if (!built) {
            built = true;
            buildScreen(login);
        }
        if (interactor.getClientCodeData() != null) {
            interactor.parseClientCode();
        } else {
            interactor.loginWithSavedUser();
        }
    }

    /** The order matters: the toggle, then the header and area selector, then the side menu. */
    private void buildScreen(ResponseLogin login) {
        view.setupDrawerToggle();
        view.showProfileImage(login);
        view.applyPrimaryColor();
        view.showUserProfile(login);
        view.getToolbarHelper();
        view.showAccount(login, homeAreaId(login), true, false);
        interactor.saveLoginData(login);

        Config config = login.getConfig();
        if (config != null && config.isWorkingHoursEnabled()) {
            view.showFooter();
            if (interactor.shouldShowWorkingHoursIntro()) {
                view.openWorkingHoursIntro();
            }
        }
        if (interactor.isCleanCacheEnabled()) {
            view.showCleanCacheDialog();
        }
        if (pendingLink != null) {
            view.showMessage(pendingLink.toString());
        } else if (Intent.ACTION_SEND.equals(pendingAction) || Intent.ACTION_SEND_MULTIPLE.equals(pendingAction)) {
            view.openShare(pendingAction);
        }
        pendingLink = null;
        pendingAction = null;
    }

    /**
     * A fresh login (a non-empty body) is stored with the token and shown; after a connection
     * failure the cached login is shown as it is. Null (no cached login), or an answer that comes after the
     * screen is closed, changes nothing.
     */
    @Override
    public void onLoginComplete(ResponseLogin responseLogin, String body, String token) {
        if (responseLogin == null || !built || !view.isActivityAlive()) {
            return;
        }
        boolean fresh = !TextUtils.isEmpty(body);
        ResponseLogin login = responseLogin;
        if (fresh) {
            login = interactor.updateLoginToken(responseLogin, token);
            interactor.saveLoginData(login);
        }
        showLogin(login);
        if (fresh) {
            interactor.requestBiometricLogin(true);
            interactor.requestCacheUpdate(false);
            if (!interactor.isTokenSent()) {
                interactor.registerPushToken();
            }
        }
    }

    private void showLogin(ResponseLogin login) {
        view.showSummary(login);
        view.showUserProfile(login);
        if (login.getConfig() != null) {
            view.applyDecoration(login.getConfig().getDecoration());
        }
    }

    /** Called once the user data is reloaded (or could not be). */
    @Override
    public void onSessionClosed() {
        view.hideProgressDialog();
        ResponseLogin login = interactor.getUserData();
        if (login == null) {
            view.openLogin();
        } else if (built) {
            showLogin(login);
            view.reloadMenu();
        }
    }

    @Override
    public void reloadData() {
        view.showProgressDialogDelayed();
        interactor.reloadUserData();
    }

    @Override
    public void showProgress() {
        view.showProgressDialogDelayed();
    }

    @Override
    public void hideProgress() {
        view.hideProgressDialog();
    }

    @Override
    public void finishLoading() {
        view.hideProgressDialog();
        if (built) {
            view.setLoadingState(false);
        }
    }

    @Override
    public void errorService(HappyException exception) {
        view.hideProgressDialog();
        view.errorService(exception);
    }

    @Override
    public ResponseLogin getUserData() {
        return interactor.getUserData();
    }

    // Sign-in: the OpenID result and the external sign-in callbacks log in with the credentials.

    @Override
    public void loginWithStoredCredentials(Credentials credentials) {
        view.showProgressDialogDelayed();
        interactor.loginWithStoredCredentials(credentials);
    }

    /** The external sign-in failed for these credentials: they are tried with the stored login type. */
    @Override
    public void showLoginError(Credentials credentials) {
        loginWithStoredCredentials(credentials);
    }

    @Override
    public void showLoginResult(Credentials credentials, int mode) {
        view.showProgressDialogDelayed();
        interactor.loginWithCredentialsType(credentials, mode);
    }

    @Override
    public void showLoginWithCode(Credentials credentials, int mode) {
        view.showProgressDialogDelayed();
        interactor.loginWithCredentialsMode(credentials, mode);
    }

    @Override
    public void showSession(String avatar, String name, String userType) {
        view.setAvatar(avatar);
        view.showGreeting(name);
    }

    @Override
    public void clearErrors() {
        view.hideProgressDialog();
    }

    /** Another company was picked: it is kept and, once confirmed, the user signs in again. */
    @Override
    public void showCompany(String clientId, String areaId, String profileId) {
        interactor.setClientIdentifier(clientId);
        interactor.saveCompanyId(areaId);
        view.showCompanyLogin(clientId, interactor.getUserData());
    }

    /** The company login was confirmed. */
    @Override
    public void showUserData(ResponseLogin loginData) {
        view.showProgressDialogDelayed();
        interactor.loginWithSavedUser();
    }

    /** Forgets the stored login and credentials, then goes to the login screen. */
    @Override
    public void clearCredentials() {
        interactor.clearCredentials();
        interactor.clearSession();
        interactor.setLoginPending(false);
        view.openLogin();
    }

    /** The account dialog closed (after any choice): the drawer marks the current area again. */
    @Override
    public void dismissDialog() {
        view.refreshNavigation();
    }

    @Override
    public void showAlert(String title, String message) {
        view.showInfoDialog(title, message);
    }

    // Navigation

    @Override
    public void showMain() {
        goHome();
    }

    @Override
    public void showDashboard() {
        goHome();
    }

    /** Back to the saved area, with the side menu rebuilt. */
    private void goHome() {
        ResponseLogin login = interactor.getUserData();
        if (login != null && built) {
            view.showUserCard(login);
        }
    }

    /** The saved area, else the company's first area (null when it has none). */
    private String homeAreaId(ResponseLogin login) {
        String areaId = interactor.getClientId();
        if (TextUtils.isEmpty(areaId) && login.getCompany() != null && login.getCompany().getAreas() != null
                && !login.getCompany().getAreas().isEmpty()) {
            areaId = login.getCompany().getAreas().get(0).getId();
        }
        return areaId;
    }

    /** The route back goes to: the company's first area, or none (finish) when already there. */
    @Override
    public AreaRoute parseClientCode() {
        ResponseLogin login = interactor.getUserData();
        if (login == null || login.getCompany() == null) {
            return null;
        }
        ArrayList<CompanyArea> areas = login.getCompany().getAreas();
        if (areas == null || areas.isEmpty() || areas.get(0).getId().equals(interactor.getClientId())) {
            return null;
        }
        return new AreaRoute(areas.get(0), login);
    }

    @Override
    public void saveCompanyId(String companyId) {
        interactor.saveCompanyId(companyId);
    }

    @Override
    public String getClientId() {
        return interactor.getClientId();
    }

    /** Shows the area with this id in the toolbar, when it is one of the company's areas. */
    @Override
    public void showTitle(String areaId) {
        CompanyArea area = interactor.getCompanyArea(areaId, false);
        if (area != null) {
            view.updateToolbarArea(area);
        }
    }

    /** Navigating shows the screen: from then on fragments are committed and events delivered. */
    @Override
    public void setIntroVisible(boolean visible) {
        if (visible && !introShown) {
            introShown = true;
            view.showIntro();
        }
    }

    @Override
    public void showArea(CompanyArea area, boolean backArrowMainEnabled, boolean b, int achievementMode) {
        view.showAreaDetail(area, backArrowMainEnabled, b, achievementMode);
    }

    @Override
    public void refreshView() {
        view.refreshNavigation();
    }

    /** Shared content returned by the share screen. */
    @Override
    public void showUpdate(MentionsListener mentionsListener) {
        view.openProfile(mentionsListener);
    }

    // What's up, notifications, working hours

    @Override
    public void showWhatsup(ResponseWhatsup response, boolean showMessages) {
        if (response != null) {
            whatsup = response;
            view.updateWorkingHours(response.getWorkingHoursStatus());
            if (showMessages) {
                view.isWhatsupVisible(response);
            }
        }
        // The start's request (push or link) once what's up has come or failed: the account dialog needs it.
        view.handleIntentExtras();
    }

    @Override
    public void showWhatsupMessages(ResponseWhatsup data) {
        if (data != null) {
            whatsup = data;
            view.showInfoDialog(ResourceHelper.getString("whatsup_title"), data.getUnreadText());
        }
    }

    @Override
    public ResponseWhatsup getClientCodeData() {
        return whatsup;
    }

    @Override
    public void showNotifications(ResponseNotifications response, boolean isForced, String prev) {
        if (response != null && built) {
            view.showBadge(response.getUnread());
        }
    }

    /** The login screen was asked for with a mode: the working hours are reloaded and shown. */
    @Override
    public void showLoginMode(ResponseLogin responseLogin, LoginMode mode) {
        if (responseLogin == null) {
            view.openLogin();
        } else {
            interactor.loadWorkingHours();
        }
    }

    // Push

    /** A push the base screen did not handle is posted as a notification and refreshes the badge. */
    @Override
    public boolean checkPermission(PushMessage message, boolean handled) {
        if (!handled && message != null) {
            interactor.sendEvent(new PushEvent(message.getTitle(), message.getMessage()));
            interactor.requestCacheUpdate(true);
        }
        return true;
    }

    /** A new registration token is sent to the server. */
    @Override
    public void showFcmResult(FcmResult result) {
        if (result != null && !TextUtils.isEmpty(result.getToken())) {
            interactor.registerPushToken();
        }
    }

    /** Registers the push token when not yet sent; returns the id this device is known by. */
    @Override
    public String registerPushToken() {
        if (!interactor.isTokenSent()) {
            interactor.registerPushToken();
        }
        return DeviceInfo.getDeviceId(view);
    }

    @Override
    public void syncFromServer() {
        interactor.syncFromServer();
        interactor.reloadUserData();
    }

    /** The clean-cache confirmation (showCleanCacheDialog): cached data is dropped and the user logs out. */
    @Override
    public void cleanCache() {
        interactor.clearEntries();
        interactor.clearCache();
        view.showRefresh();
    }

    // Password expiry: the date stored for the user; the dialog is showPasswordExpiryDialog.

    /** Checked on every start: a stored expiry asks to renew, unless "later" was chosen. */
    @Override
    public void checkPasswordExpiration() {
        String date = interactor.getPasswordExpiration();
        if (!expiryDismissed && !TextUtils.isEmpty(date)) {
            view.showPasswordExpiryDialog(AppUtils.format(ResourceHelper.getString("MSG_PASSWORD_EXPIRATION"), date));
        }
    }

    /** The renew button of the password-expiry dialog: the change-password screen. */
    @Override
    public void changePassword() {
        view.openChangePassword();
    }

    /** The later button of the password-expiry dialog: no more asking on this screen. */
    @Override
    public void postponePasswordChange() {
        expiryDismissed = true;
    }
}

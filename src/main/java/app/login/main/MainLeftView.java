/*
 * Contract for the main screen as MainLeftInteractor sees it. The interactor holds it in a
 * nullable field and, from its request listeners, calls seven of these methods: finishLoading,
 * onLoginComplete, errorService, showNotifications, showWhatsup, showArea and onSessionClosed.
 * Because most of those calls are guarded by a null check, an implementation hears about replies
 * only while it is set as the view.
 */
package app.login.main;

import mentions.MentionsListener;

import credentials.Credentials;

import fcm.FcmResult;

import android.net.Uri;
import android.os.Bundle;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.utils.exceptions.HappyException;

import push.PushMessage;

import routes.AreaRoute;

import loginmode.LoginMode;

public interface MainLeftView {

    void start();

    void reloadData();

    void showProgress();

    void hideProgress();

    void loginWithStoredCredentials(Credentials credentials);

    void showFcmResult(FcmResult result);

    void setIntroVisible(boolean visible);

    /**
     * Reached through the UserDataLoader callback that reloadUserData registers.
     */
    void onSessionClosed();

    ResponseWhatsup getClientCodeData();

    void showUpdate(MentionsListener mentionsListener);

    void showLoginError(Credentials credentials);

    void showMain();

    void showCompany(String clientId, String areaId, String profileId);

    void showDashboard();

    void refreshView();

    /**
     * response is null, with biometricEnabled false, when the session has expired.
     */
    void showWhatsup(ResponseWhatsup response, boolean biometricEnabled);

    /**
     * prev is the alerts string cached before this result; a null response with "" as prev signals
     * a client error.
     */
    void showNotifications(ResponseNotifications response, boolean isForced, String prev);

    void showLoginWithCode(Credentials credentials, int mode);

    void showWhatsupMessages(ResponseWhatsup whatsup);

    void errorService(HappyException exception);

    void syncFromServer();

    /**
     * On login replies the interactor calls this before onLoginComplete or errorService.
     */
    void finishLoading();

    boolean checkPermission(PushMessage message, boolean doAction);

    ResponseLogin getUserData();

    /**
     * token is the per-user login token from storage; after a connection failure, pic and token
     * are both "".
     */
    void onLoginComplete(ResponseLogin responseLogin, String pic, String token);

    void saveCompanyId(String companyId);

    void cleanCache();

    void clearView();

    void showTitle(String title);

    void handleDeepLink(Bundle extras, Uri link, String action);

    String getClientId();

    String registerPushToken();

    void clearCredentials();

    void showLoginMode(ResponseLogin responseLogin, LoginMode mode);

    void postponePasswordChange();

    void changePassword();

    void checkPasswordExpiration();

    void dismissDialog();

    void showAlert(String title, String message);

    AreaRoute parseClientCode();

    void showLoginResult(Credentials credentials, int mode);

    void clearErrors();

    void showUserData(ResponseLogin loginData);

    void showSession(String avatar, String name, String userType);

    /**
     * MainLeftInteractor always passes false and -1 for the last two arguments.
     */
    void showArea(CompanyArea area, boolean backArrowMainEnabled, boolean b, int achievementMode);
}

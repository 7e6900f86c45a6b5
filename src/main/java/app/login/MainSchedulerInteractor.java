/*
 * Operations the main screen's presenter offers. They cover values stored per user (password
 * expiry, session key, login token, fingerprint flag, cached notifications), the login, status,
 * alerts and push-token requests, and logout. Request methods return nothing, and their results
 * reach the MainSchedulerView given to setView. In MainSchedulerPresenter the view callbacks do
 * nothing while no view is set, so setView should be called before any request.
 */
package app.login;

import credentials.Credentials;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;

public interface MainSchedulerInteractor {
    void setView(MainSchedulerView view);

    String getPasswordExpiration();

    void savePasswordExpiration(String date);

    String getStoredSetting();

    void setPushEnabled(boolean enabled);

    boolean shouldCleanCache();

    boolean isUserLoggedIn();

    ResponseLogin getUserData();

    boolean isFingerprintEnabled();

    void refreshPush();

    void clearCache();

    void saveSessionKey(String sessionKey);

    ResponseNotifications getCachedNotifications();

    void requestBasicLogin();

    void requestPublicLogin();

    void requestAlerts(boolean deleteOld);

    void sendPushToken();

    void requestWhatsUp(boolean showFingerprint);

    void resetPush();

    boolean isTokenSent();

    void requestClientLogin(Credentials clientData, int loginType);

    ResponseLogin attachLoginToken(ResponseLogin userData, String userToken);

    void setLoggedIn(boolean value);

    void logout();

    boolean isIntentConsumed();
}

/*
 * Declares what the main screen asks of its interactor: several login variants, session and
 * credential clearing, per-user settings, cached notifications and client codes, push-token
 * registration and working-hours setup. MainLeftInteractor implements it and reports asynchronous
 * results through the MainLeftView given to setView, so the view should be set before any request
 * starts or most replies are dropped.
 */
package app.login.main;

import credentials.Credentials;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.WorkingHoursConfig;
import com.valtevel.woworker.dto.response.ResponseClientCode;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;

import app.push.PushEvent;

public interface MainLeftInteractorApi {

    void setView(MainLeftView view);

    /**
     * The login type is read from the stored per-user settings, whereas loginWithCredentialsType
     * and loginWithCredentialsMode take it as an argument.
     */
    void loginWithStoredCredentials(Credentials credentials);

    void clearSession();

    void saveLoginData(ResponseLogin loginData);

    void loginWithCredentialsType(Credentials credentials, int type);

    ResponseClientCode getClientCodeData();

    void setWorkingHoursIntroEnabled(boolean enabled);

    void reloadUserData();

    CompanyArea getCompanyArea(String id, boolean notifyView);

    void clearNotifications();

    void setClientColor(String color);

    void saveWorkingHoursConfig(WorkingHoursConfig config);

    void sendEvent(PushEvent event);

    ResponseLogin loadLogin(String user, String password);

    void setClientIdentifier(String clientId);

    ResponseLogin updateLoginToken(ResponseLogin loginData, String token);

    ResponseNotifications getNotifications();

    boolean isFingerprintEnabled();

    void clearEntries();

    void loginWithSavedUser();

    void syncFromServer();

    boolean isCleanCacheEnabled();

    ResponseLogin getUserData();

    /**
     * Reflects the do_login flag that a successful login sets and that setLoginPending writes
     * directly.
     */
    boolean isLoginPending();

    void saveCompanyId(String companyId);

    void loginWithCredentialsMode(Credentials credentials, int mode);

    void setLoginPending(boolean value);

    boolean isIntentConsumed();

    void requestBiometricLogin(boolean fingerprint);

    String getClientId();

    void registerPushToken();

    void clearCredentials();

    /**
     * Has no effect unless a user is stored and a login is pending.
     */
    void requestCacheUpdate(boolean forceUpdate);

    boolean isTokenSent();

    void clearCache();

    String getPasswordExpiration();

    void setPushEnabled(boolean enabled);

    void parseClientCode();

    void savePasswordExpiration(String expirationTime);

    String getEntryCount();

    void loadWorkingHours();

    boolean shouldShowWorkingHoursIntro();
}

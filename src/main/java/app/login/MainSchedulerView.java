/*
 * Screen contract that MainSchedulerPresenter drives by calling finishLoading, showLoggedIn,
 * showWhatsup, showAlerts and errorService as request results arrive. The other methods cover the
 * screen lifecycle, password expiry, deep links, push handling, credentials and biometric prompts.
 */
package app.login;

import credentials.Credentials;

import android.net.Uri;
import android.os.Bundle;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.utils.exceptions.HappyException;

import push.PushMessage;

public interface MainSchedulerView {
    void saveSelectedArea(String areaId);

    void finishLoading();

    void cleanCache();

    void onScreenStarted();

    void setLoading(boolean isLoading);

    void showTermsDialog();

    void checkPasswordExpiry();

    void showFirstScreen();

    void showPasswordExpired();

    void postponePasswordChange();

    void onScreenCreated();

    void showSettings();

    boolean onPushHandled(PushMessage push, boolean handled);

    ResponseLogin getUserData();

    void restoreTitle(String title);

    void openDeepLink(Bundle pendingDynamicLinkData, Uri deepLink, String path);

    void showBiometricPrompt();

    void errorService(HappyException exception);

    /**
     * The presenter passes the stored login token as storedSetting. After a connection failure it
     * passes an empty password and token with the locally stored user.
     */
    void showLoggedIn(ResponseLogin responseLogin, String password, String storedSetting);

    void showWhatsup(ResponseWhatsup whatsupData, boolean isCalledFromHome);

    /**
     * The presenter passes its "update_cache" flag as the second argument and the previously
     * stored alerts URL as the third. A failed request gives null, false and an empty string.
     */
    void showAlerts(ResponseNotifications alertsData, boolean isCalledFromHome, String currentAlertStorage);

    void showWhatsupOnly(ResponseWhatsup whatsupData);

    boolean hasTab(int tabId);

    void showCredentials(Credentials credentials, int loginType);

    void renewPassword();

    boolean isWorkingHoursEnabled();

    void reload();
}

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
    void showMessage(String msg);

    void finishLoading();

    void goToMain();

    void goToLogin();

    void setLoading(boolean isLoading);

    void showTermsDialog();

    void showTutorial();

    void showStartup();

    void showPasswordExpired();

    void showIntro();

    void showSplash();

    void showSettings();

    boolean handleAuthResult(PushMessage dynamicLinkData, boolean dynamicLink);

    ResponseLogin getUserData();

    void showDialog(String msg);

    void openDeepLink(Bundle pendingDynamicLinkData, Uri deepLink, String path);

    void showBiometricPrompt();

    void errorService(HappyException exception);

    void showLoggedIn(ResponseLogin responseLogin, String password, String storedSetting);

    void showWhatsup(ResponseWhatsup whatsupData, boolean isCalledFromHome);

    void showAlerts(ResponseNotifications alertsData, boolean isCalledFromHome, String currentAlertStorage);

    void showWhatsupOnly(ResponseWhatsup whatsupData);

    boolean isRequestCodeGranted(int requestCode);

    void showCredentials(Credentials credentials, int loginType);

    void goToHome();

    boolean isAppInForeground();

    void reload();
}

/*
 * Calls a login flow makes on its host: the login result with a callback, credentials with their
 * request code, loading shown and finished, and expiry, biometric, terms, settings and login
 * screens.
 */
package loginflow;

import com.valtevel.woworker.dto.response.ResponseLogin;

import callbacks.ResultCallback;
import credentials.Credentials;

public interface LoginCallbacks {

    void onLoginFinished(ResponseLogin baseResponse, ResultCallback callback);

    void onCredentialsReceived(Credentials credentials, int requestCode);

    void showCredentials(Credentials credentials, int requestCode);

    void showLoading(String message);

    void finishLoading();

    void refreshData();

    void showPasswordExpired();

    void showBiometricPrompt();

    void retryLastAction();

    void showTermsDialog();

    void showSettings();

    void openLogin();
}

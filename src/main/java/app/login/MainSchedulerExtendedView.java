package app.login;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.utils.exceptions.HappyException;

import base.BaseView;

public interface MainSchedulerExtendedView extends BaseView {
    void showProgress();

    void hideProgress();

    boolean isPlayServicesAvailable();

    void openChangePassword();

    void showHelp();

    void showRetry();

    void hideKeyboard2();

    void setRetryState(boolean hasRetry, int retries);

    void setBiometricEnabled(boolean hasBiometrics);

    void handleLaunchExtras();

    void showCleanCacheDialog();

    void showUserData(ResponseLogin responseLogin);

    void showPasswordExpiryDialog(String message);

    void showEmptyState();

    void showLoginResult(ResponseLogin login);

    void openShare(String action);

    void openLink(String url);

    void showWhatsupData(ResponseWhatsup whatsup);

    void showBadge(int unreadCount);

    void errorService(HappyException e);
}

package app.login;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.utils.exceptions.HappyException;

import base.BaseView;

public interface MainSchedulerExtendedView extends BaseView {
    void showProgress();

    void hideProgress();

    boolean isNetworkAvailable();

    void showNoConnection();

    void showHelp();

    void showRetry();

    void hideKeyboard2();

    void setRetryState(boolean hasRetry, int retries);

    void setBiometricEnabled(boolean hasBiometrics);

    void showLoadingDialog();

    void clearFields();

    void showUserData(ResponseLogin responseLogin);

    void showUrl(String url);

    void showEmptyState();

    void showLoginResult(ResponseLogin login);

    void showSessionError(String errorMessage);

    void showError(String errorMessage);

    void showWhatsupData(ResponseWhatsup whatsup);

    void showBadge(int unreadCount);

    void errorService(HappyException e);
}

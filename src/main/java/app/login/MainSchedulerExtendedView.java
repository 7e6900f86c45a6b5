/*
 * Display contract on top of BaseView for the main screen. It covers progress indicators, enabling
 * tabs, keyboard and status bar handling, dialogs for cache cleaning and password expiry, sharing
 * and links, showing login and status data, the unread badge and service errors.
 */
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

    void markResumed();

    void applyStatusBarColor();

    void hideKeyboard2();

    void setTabEnabled(boolean enabled, int index);

    void setTabsEnabled(boolean enabled);

    void handleLaunchExtras();

    void showCleanCacheDialog();

    void showUserData(ResponseLogin responseLogin);

    void showPasswordExpiryDialog(String message);

    void refreshOptionsMenu();

    void showLoginResult(ResponseLogin login);

    void openShare(String action);

    void openLink(String url);

    void showWhatsupData(ResponseWhatsup whatsup);

    void showBadge(int unreadCount);

    void errorService(HappyException e);
}

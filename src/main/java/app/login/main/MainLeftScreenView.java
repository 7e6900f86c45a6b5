/*
 * Declares the main screen's UI operations on top of BaseView: loading state, drawer and tabs,
 * badges, cache-cleaning and password-expiry dialogs, profile, account and user-card display,
 * theming, and Google sign-in results. It is a separate contract from MainLeftView, which is the
 * type MainLeftInteractor reports to. Apart from the few boolean queries, its methods are commands
 * that return nothing.
 */
package app.login.main;

import mentions.MentionsListener;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Decoration;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.utils.exceptions.HappyException;

import base.BaseView;

public interface MainLeftScreenView extends BaseView {

    void handleIntentExtras();

    void showCompanyLogin(String companyId, ResponseLogin response);

    void setLoadingState(boolean isLoading);

    void showIntro();

    void setupDrawerToggle();

    void cancelNotifications();

    void showMessage(String message);

    void showUserProfile(ResponseLogin response);

    void showLogout();

    void openShare(String action);

    void openProfile(MentionsListener mentionsListener);

    void showUserName(ResponseLogin response);

    boolean isWhatsupVisible(ResponseWhatsup response);

    void openWorkingHoursIntro();

    void showBadge(int notifications);

    void openLogin();

    void setTabEnabled(boolean enabled, int index);

    void applyDecoration(Decoration decoration);

    void applyPrimaryColor();

    /**
     * Has the same signature as MainLeftView.errorService, so one class can implement both
     * interfaces with a single method.
     */
    void errorService(HappyException exception);

    void showProfileImage(ResponseLogin response);

    void showAvatar(String email);

    void showCleanCacheDialog();

    void showGreeting(String client);

    boolean isPlayServicesAvailable();

    void showFooter();

    void showTip(String text);

    void showAccount(ResponseLogin data, String user, boolean rememberPassword, boolean loadMail);

    void showRefresh();

    void showAreaDetail(CompanyArea companyArea, boolean isNotificationsActive, boolean forceUpdate, int index);

    void showUserCard(ResponseLogin responseLogin);

    void onGoogleSignIn(String id, GoogleSignInAccount account);

    void showSummary(ResponseLogin data);

    void openChangePassword();

    void refreshNavigation();

    void showPasswordExpiryDialog(String message);
}

/*
 * Connects the main screen's view to local storage. It builds login, notification, news-feed
 * (whatsup) and push-token requests and turns their asynchronous replies into view calls. Most
 * methods first load the stored login with getUserData and do nothing, or return a default, when
 * no user is stored, because most storage keys are scoped by that user's id. Requests are sent
 * with this object as their listener, so replies come back through the on... callbacks, and most
 * of these return early when no view is set. A successful login sets the do_login flag, and
 * registerPushToken and requestCacheUpdate run only once that flag is set.
 */
package app.login.main;

import app.base.BaseActivity;

import app.areas.AreaListener;
import app.areas.AreaLoader;

import credentials.Credentials;

import app.loader.UserDataLoader;

import prefs.PrefsHelper;

import app.settings.LoginSettings;

import storage.AppStorage;
import storage.PreferenceKeys;

import app.strings.DeviceInfo;
import app.strings.Logger;
import app.strings.ClientCodeParser;
import app.strings.RequestFactory;

import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.ServerExperiments;
import com.valtevel.woworker.beans.WorkingHoursConfig;
import com.valtevel.woworker.dto.response.ResponseClientCode;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.utils.exceptions.AuthorizationException;
import com.valtevel.woworker.utils.exceptions.ConnectionServiceException;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.push.PushEvent;
import app.push.PushService;
import loginmode.LoginMode;

import java.util.ArrayList;
import java.util.StringTokenizer;

import app.requests.WhatsupRequest;
import app.requests.LoginRequest;
import app.requests.ClientCodeLoginRequest;
import app.requests.NotificationsRequest;
import app.requests.PushTokenRequest;

public class MainLeftInteractor implements MainLeftInteractorApi, WhatsupRequest.Listener,
        NotificationsRequest.Listener, PushTokenRequest.Listener, ClientCodeLoginRequest.Listener, LoginRequest.Listener, AreaListener {

    /**
     * Set by setView and may be null; callbacks check it before use, so a reply that arrives with
     * no view attached either only updates storage or is dropped.
     */
    private MainLeftView view;

    private final PushService pushService;

    private final Context context;

    private final AppStorage preferences;

    /**
     * Set true by onTokenRestored and never reset in this class; exposed through isTokenSent.
     */
    private boolean tokenSent = false;

    /**
     * The context must be a BaseActivity: it is cast here for the push service, and getCompanyArea
     * casts it to Activity, so any other Context fails with a ClassCastException.
     */
    public MainLeftInteractor(Context context) {
        this.context = context;
        this.preferences = AppStorage.getInstance(context);
        this.pushService = new PushService((BaseActivity) context);
    }

    /**
     * Handed to UserDataLoader as the callback in reloadUserData, so the view hears
     * onSessionClosed whenever the loader invokes it.
     */
    private void notifyViewDetached() {
        if (view != null) {
            view.onSessionClosed();
        }
    }

    /**
     * Splits the stored topics string on '-' into area ids for the push-token request.
     * StringTokenizer drops empty pieces, so "a--b" gives [a, b], and an empty value gives an
     * empty list.
     */
    private ArrayList getSelectedAreas() {
        ArrayList<String> selection = new ArrayList<>();
        String selected = preferences.getString(PreferenceKeys.topics());
        if (!TextUtils.isEmpty(selected)) {
            StringTokenizer areasSeparated = new StringTokenizer(selected, "-");
            while (areasSeparated.hasMoreTokens()) {
                String area = areasSeparated.nextToken();
                selection.add(area);
            }
        }

        return selection;
    }

    @Override
    public void setView(MainLeftView view) {
        this.view = view;
    }

    @Override
    public void loginWithStoredCredentials(Credentials credentials) {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            // Unlike loginWithCredentialsType and loginWithCredentialsMode, the login type comes
            // from the LoginSettings JSON stored for this user rather than from an argument.
            String prefsString = this.preferences.getString(PreferenceKeys.loginSettingsKey(loginData.getId()));
            LoginSettings settings = new Gson().fromJson(prefsString, LoginSettings.class);
            String request = RequestFactory.loginRequest(loginData.getDomain(), credentials.getUser(), credentials.getPassword(),
                    settings.getType(), "", DeviceInfo.getDeviceId(context),
                    DeviceInfo.getAppVersion(context));
            sendRequest(request, false);
        }
    }

    @Override
    public void clearSession() {
        // Removes the client identifier stored under lastVersion (see setClientIdentifier) and the
        // client login fields; other per-user keys are kept.
        preferences.remove(PreferenceKeys.lastVersion());
        preferences.remove("loginClient");
        preferences.remove("mail_client");
        preferences.remove("pass_client");
    }

    @Override
    public void saveLoginData(ResponseLogin loginData) {
        pushService.saveLoginData(loginData);
    }

    @Override
    public void loginWithCredentialsType(Credentials credentials, int type) {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            String request = RequestFactory.loginRequest(loginData.getDomain(), credentials.getUser(), credentials.getPassword(), type,
                    "", DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context));
            sendRequest(request, false);
        }
    }

    @Override
    public ResponseClientCode getClientCodeData() {
        // Returns null when no user is stored, when nothing is stored under the user's client-code
        // key, or when parsing fails; the parse error is swallowed.
        ResponseClientCode data = null;
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            String clientCodeData = preferences.getString(PreferenceKeys.clientCode(loginData.getId()));
            if (!TextUtils.isEmpty(clientCodeData)) {
                try {
                    data = ClientCodeParser.parse(clientCodeData);
                } catch (HappyException e) {
                    // Nothing to do
                }
            }
        }
        return data;
    }

    @Override
    public void setWorkingHoursIntroEnabled(boolean enabled) {
        PrefsHelper.putBoolean(context, "working_hours_intro_enabled", enabled);
    }

    @Override
    public void reloadUserData() {
        new UserDataLoader(context).load(this::notifyViewDetached, true);
    }

    /**
     * @param id         Id del area
     * @return El area
     */
    @Override
    public CompanyArea getCompanyArea(String id, boolean notifyView) {
        CompanyArea companyArea = null;
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            ArrayList<CompanyArea> areas = loginData.getCompany().getAreas();
            // Searches the cached login's areas first and stops at the first id match.
            for (int i = 0; i < areas.size() && companyArea == null; i++) {
                CompanyArea area = areas.get(i);
                if (area.getId().equals(id)) {
                    companyArea = area;
                }
            }

            // Only on a miss is AreaLoader asked, with this object as its AreaListener; whatever
            // loadArea returns, including null, is passed back.
            if (companyArea == null) {
                AreaLoader helper = new AreaLoader((Activity) context, loginData, this);
                companyArea = helper.loadArea(id, notifyView, false, false, 1550);
            }
        }
        return companyArea;
    }

    @Override
    public void onLoginWithToken(ResponseLogin responseLogin, String pic) {
        // Ends the loading state and sets do_login before giving the view the response and the
        // per-user login token saved by updateLoginToken; with no view attached, nothing is
        // recorded.
        if (view != null) {
            view.finishLoading();
            PrefsHelper.putBoolean(context, "do_login", true);
            ResponseLogin loginData = getUserData();
            if (loginData != null) {
                String currentToken = preferences.getString(PreferenceKeys.loginToken(loginData.getId()));
                view.onLoginComplete(responseLogin, pic, currentToken);
            }
        }
    }

    @Override
    public void onAreaSelected(CompanyArea area, boolean flag, Coworker coworker) {}

    @Override
    public void onClientError(HappyException exception) {
        if (view != null) {
            // A client error reaches the view as an empty, non-forced notifications result with no
            // previous value.
            view.showNotifications(null, false, "");
        }
    }

    @Override
    public void clearNotifications() {
        PrefsHelper.putString(context, "notifications", "");
    }

    @Override
    public void onTokenRestored(Bundle data) {
        // Stores the tokens under the bundle keys that onFcmTokenFetched set, and records
        // SENT_TOKEN in the default shared preferences; tokenSent becomes true even when no user
        // is stored.
        tokenSent = true;
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            this.preferences.putString(PreferenceKeys.currentToken(loginData.getId()), data.getString("current_token"));
            this.preferences.putString(PreferenceKeys.oldToken(loginData.getId()), data.getString("old_token"));
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("SENT_TOKEN", true).apply();
        }
    }

    @Override
    public void setClientColor(String color) {
        PrefsHelper.putString(context, "client_color", color);
    }

    @Override
    public void saveWorkingHoursConfig(WorkingHoursConfig config) {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            Gson gson = new Gson();
            String settings = gson.toJson(config);
            preferences.putString(PreferenceKeys.workingHoursConfigKey(loginData.getId()), settings);
        }
    }

    @Override
    public void showCompanyArea(CompanyArea area, boolean backArrowMainEnabled, boolean fromPost, boolean fromNotifications) {
        // A null area is ignored; otherwise the view gets fixed values of false and -1 for its
        // last two arguments.
        if (area != null) {
            view.showArea(area, backArrowMainEnabled, false, -1);
        }
    }

    @Override
    public void sendEvent(PushEvent event) {
        pushService.sendEvent(event);
    }

    @Override
    public ResponseLogin loadLogin(String user, String password) {
        return preferences.getLogin(user, password);
    }

    @Override
    public void setClientIdentifier(String clientId) {
        preferences.putString(PreferenceKeys.lastVersion(), clientId);
    }

    public void sendRequest(String request, boolean isId) {
        // true sends a client-code login (used by parseClientCode); false sends a normal login
        // with no bundle. Both reply to this object.
        if (isId) {
            ClientCodeLoginRequest.send(request, this);
        } else {
            LoginRequest.send(request, null, this);
        }
    }

    @Override
    public ResponseLogin updateLoginToken(ResponseLogin loginData, String token) {
        // The token is keyed by the id of the login that store returns, which is the key
        // onLoginSuccess and onLoginWithToken read later.
        ResponseLogin response = ResponseLogin.store(this.preferences, loginData);
        this.preferences.putString(PreferenceKeys.loginToken(response.getId()), token);
        return response;
    }

    @Override
    public void handleLoginError(HappyException exception, Bundle bundle) {
        if (view != null) {
            this.view.finishLoading();
            // A connection failure still lets the view go on with the cached login (empty pic and
            // token) before it shows the error; any other failure is reported as a new
            // AuthorizationException in place of the original.
            if (exception instanceof ConnectionServiceException) {
                this.view.onLoginComplete(ResponseLogin.load(context), "", "");
                this.view.errorService(exception);
            } else {
                this.view.errorService(new AuthorizationException());
            }
        }
    }

    @Override
    public void onNotificationsLoaded(ResponseNotifications notifications, String result, Bundle bundle) {
        if (view != null) {
            boolean forced = false;
            // forced echoes the update_cache flag that requestCacheUpdate put in the bundle.
            if (bundle != null) {
                forced = bundle.getBoolean("update_cache", false);
            }

            String prevResult = "";
            ResponseLogin loginData = getUserData();
            if (notifications != null && loginData != null) {
                // The previous alerts string is read before the overwrite so the view can compare
                // old and new; only status 1 replaces the cache, and with no notifications or no
                // user prevResult stays "".
                prevResult = this.preferences.getString(PreferenceKeys.alerts(loginData.getId(), 1));
                if (notifications.getStatus() == 1) {
                    this.preferences.putString(PreferenceKeys.alerts(loginData.getId(), 1), result);
                }
            }

            view.showNotifications(notifications, forced, prevResult);
        }
    }

    @Override
    public ResponseNotifications getNotifications() {
        ResponseNotifications notifications = null;
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            // Reads alerts slot 1, the slot onNotificationsLoaded writes.
            notifications = this.preferences.getNotifications(loginData.getId(), 1);
        }
        return notifications;
    }

    @Override
    public void onLoadError(HappyException exception) {
        // Load errors take the same path as login errors, with no bundle.
        handleLoginError(exception, null);
    }

    @Override
    public boolean isFingerprintEnabled() {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            return PrefsHelper.getBoolean(context, "USE_FINGERPRINT_" + loginData.getId());
        }
        return false;
    }

    @Override
    public void clearEntries() {
        this.preferences.clearCache();
        PrefsHelper.putInt(context, "entries", 0);
    }

    @Override
    public void loginWithSavedUser() {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            // Uses the mail and password saved per user id, type 0, and null where the other login
            // builders pass "".
            String username = PrefsHelper.getString(context, "user_mail" + loginData.getId());
            String password = PrefsHelper.getString(context, "user_pass" + loginData.getId());
            String request = RequestFactory.loginRequest(loginData.getDomain(), username, password,
                    0, null, DeviceInfo.getDeviceId(context),
                    DeviceInfo.getAppVersion(context));
            sendRequest(request, false);
        }
    }

    @Override
    public void syncFromServer() {
        // Syncs using the client identifier written by setClientIdentifier under the lastVersion
        // key.
        pushService.sync(this.preferences.getString(PreferenceKeys.lastVersion()));
    }

    @Override
    public void failureCall(HappyException exception) {
        if (view != null) {
            view.errorService(exception);
            view.finishLoading();
        }
    }

    @Override
    public boolean isCleanCacheEnabled() {
        String clientId = preferences.getString(PreferenceKeys.lastVersion());
        return ServerExperiments.getInstace(context).getCleanCache(clientId);
    }

    @Override
    public ResponseLogin getUserData() {
        // Nothing is cached in a field, so every per-user method calls ResponseLogin.load again.
        return ResponseLogin.load(context);
    }

    @Override
    public boolean isLoginPending() {
        return PrefsHelper.getBoolean(context, "do_login");
    }

    @Override
    public void saveCompanyId(String companyId) {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            this.preferences.putString(PreferenceKeys.sessionKey(loginData.getId()), companyId);
        }
    }

    @Override
    public void loginWithCredentialsMode(Credentials credentials, int mode) {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            String request = RequestFactory.loginRequest(loginData.getDomain(), credentials.getUser(), credentials.getPassword(), mode,
                    "", DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context));
            sendRequest(request, false);
        }
    }

    @Override
    public void setLoginPending(boolean value) {
        PrefsHelper.putBoolean(context, "do_login", value);
    }

    @Override
    public boolean isIntentConsumed() {
        return PrefsHelper.getBoolean(context, "intent_consumed");
    }

    @Override
    public void requestBiometricLogin(boolean fingerprint) {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            // Stamps the whatsup time with the current time before sending; onSessionExpired later
            // backdates it.
            preferences.putString(PreferenceKeys.whatsupTimestamp(loginData.getId()), String.valueOf(System.currentTimeMillis()));
            String prevToken = preferences.getReadIds(loginData.getId());
            String request = RequestFactory.whatsupRequest(loginData.getDomain(), prevToken,
                    DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context));
            Bundle bundle = new Bundle();
            // onWhatsupLoaded reads this flag back and passes it to the view.
            bundle.putBoolean("biometric", fingerprint);
            WhatsupRequest.send(request, bundle, this);
        }
    }

    /**
     * Reads the value written by saveCompanyId, not lastVersion. Returns "" when no user is
     * stored.
     */
    @Override
    public String getClientId() {
        String clientId = "";
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            clientId = preferences.getString(PreferenceKeys.sessionKey(loginData.getId()));
        }
        return clientId;
    }

    @Override
    public void registerPushToken() {
        ResponseLogin loginData = getUserData();
        // Runs only for a stored user after a login has set do_login; Firebase returns the token
        // asynchronously and the work continues in onFcmTokenFetched.
        if (loginData != null && isLoginPending()) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onFcmTokenFetched(loginData, task));
        }
    }

    private void onFcmTokenFetched(ResponseLogin loginData, Task task) {
        // On failure the problem is logged and no token request is sent.
        if (!task.isSuccessful()) {
            Log.w("MainLeftInteractor", "Fetching FCM registration token failed", task.getException());
            return;
        }

        // Get new FCM registration token
        String currentToken = (String) task.getResult();
        String loginBackup;
        String prevToken = preferences.getString(PreferenceKeys.currentToken(loginData.getId()));

        loginBackup = preferences.getString(PreferenceKeys.oldToken(loginData.getId()));

        // An old token that was never stored is sent as "".
        if (loginBackup == null) {
            loginBackup = "";
        }

        // Rotation example: with "A" stored as current and "X" as old, a fetched "B" sends old "A"
        // and current "B", while a fetched "A" sends old "X" and current "A". With no current
        // token stored, the old token is kept.
        if (!currentToken.equals(prevToken)) {
            if (prevToken != null) {
                loginBackup = prevToken;
            }
            prevToken = currentToken;
        }

        // Push counts as enabled whenever getString returns non-null for PUSH_ENABLED, whatever
        // the stored text is.
        boolean pushEnabled = preferences.getString("PUSH_ENABLED") != null;

        String loginStored = RequestFactory.pushTokenRequest(loginData.getDomain(),
                loginBackup, prevToken,
                pushEnabled, getSelectedAreas(),
                DeviceInfo.getDeviceId(context),
                DeviceInfo.getAppVersion(context));

        // These keys are the ones onTokenRestored reads back.
        Bundle args = new Bundle();
        args.putString("current_token", prevToken);
        args.putString("old_token", loginBackup);
        PushTokenRequest.send(loginStored, args, this);
    }

    @Override
    public void clearCredentials() {
        // Wipes all of AppStorage, then blanks the client mail and password and resets entries;
        // clearSession, by contrast, removes only four keys.
        this.preferences.clear();
        PrefsHelper.putString(context, "mail_client", "");
        PrefsHelper.putString(context, "pass_client", "");
        PrefsHelper.putInt(context, "entries", 0);
    }

    @Override
    public void requestCacheUpdate(boolean forceUpdate) {
        ResponseLogin loginData = getUserData();
        // Like registerPushToken, this needs a stored user and the do_login flag; forceUpdate
        // travels in the bundle to onNotificationsLoaded.
        if (loginData != null && isLoginPending()) {
            String fetchNotificationsRequest = RequestFactory.notificationsRequest(loginData.getDomain(),
                    1, DeviceInfo.getDeviceId(context),
                    DeviceInfo.getAppVersion(context));
            Bundle bundle = new Bundle();
            bundle.putBoolean("update_cache", forceUpdate);
            NotificationsRequest.send(fetchNotificationsRequest, bundle, this);
        }
    }

    @Override
    public boolean isTokenSent() {
        return tokenSent;
    }

    @Override
    public void clearCache() {
        pushService.clearCache();
    }

    @Override
    public String getPasswordExpiration() {
        String expirationTime = "";
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            expirationTime = PrefsHelper.getString(context, "password_expiration" + loginData.getId());
        }
        return expirationTime;
    }

    @Override
    public void onWhatsupLoaded(ResponseWhatsup whatsup, Bundle bundle, String result) {
        if (view != null) {
            // requestBiometricLogin always puts this flag in the bundle. The raw result is cached
            // per user only when a view is attached.
            boolean fingerprint = bundle.getBoolean("biometric");
            view.showWhatsup(whatsup, fingerprint);
            ResponseLogin loginData = getUserData();
            if (loginData != null) {
                this.preferences.putString(PreferenceKeys.whatsup(loginData.getId()), result);
            }
        }
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        pushService.setPushEnabled(enabled);
    }

    @Override
    public void onSessionExpired(HappyException exception) {
        // 1000*60*60 = 3,600,000 ms, so the whatsup timestamp is set one hour in the past: a
        // current time of 10,000,000 gives 6,400,000.
        long hour = 1000 * 60 * 60;
        hour = System.currentTimeMillis() - hour;
        String biometricTime = String.valueOf(hour);

        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            this.preferences.putString(PreferenceKeys.whatsupTimestamp(loginData.getId()), biometricTime);
        }

        // The view then gets a null whatsup with biometrics off.
        if (view != null) {
            view.showWhatsup(null, false);
        }
    }

    @Override
    public void parseClientCode() {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            // Unlike getClientCodeData, an empty stored value is not skipped; a parse failure is
            // logged and no request is sent.
            String clientCodeData = this.preferences.getString(PreferenceKeys.clientCode(loginData.getId()));
            try {
                ResponseClientCode clientCode = ClientCodeParser.parse(clientCodeData);
                Integer identifier = clientCode.getIdentifier();
                // On success, the parsed identifier becomes a client-code request, sent with isId
                // true.
                String request = RequestFactory.clientCodeRequest(String.valueOf(identifier),
                        DeviceInfo.getDeviceId(context),
                        DeviceInfo.getAppVersion(context));
                sendRequest(request, true);
            } catch (HappyException e) {
                Logger.error("MainLeftInteractor", "json parse", e);
            }
        }
    }

    @Override
    public void savePasswordExpiration(String expirationTime) {
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            PrefsHelper.putString(context, "password_expiration" + loginData.getId(), expirationTime);
        }
    }

    @Override
    public String getEntryCount() {
        // "0" is returned only when no user is stored; otherwise the stored setting is returned as
        // it is.
        String count = "0";
        ResponseLogin loginData = getUserData();
        if (loginData != null) {
            count = preferences.getString(PreferenceKeys.storedSetting(loginData.getId()));
        }
        return count;
    }

    @Override
    public void loadWorkingHours() {
        pushService.loadWorkingHours(true, LoginMode.NORMAL);
    }

    @Override
    public boolean shouldShowWorkingHoursIntro() {
        // Reads working_hours_intro_viewed, a different key from the one
        // setWorkingHoursIntroEnabled writes.
        return !PrefsHelper.getBoolean(context, "working_hours_intro_viewed");
    }

    @Override
    public void onLoginSuccess(ResponseLogin responseLogin, String secretKey) {
        // Same steps as onLoginWithToken, with secretKey passed to the view in the pic position.
        if (view != null) {
            view.finishLoading();
            PrefsHelper.putBoolean(context, "do_login", true);
            ResponseLogin loginData = getUserData();
            if (loginData != null) {
                String currentToken = preferences.getString(PreferenceKeys.loginToken(loginData.getId()));
                view.onLoginComplete(responseLogin, secretKey, currentToken);
            }
        }
    }
}

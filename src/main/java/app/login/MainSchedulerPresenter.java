/*
 * Coordinates the main screen's login, status ("whatsup"), alerts and push-token traffic for the
 * stored user and reports the results to a MainSchedulerView. Most values are kept under keys that
 * end with the stored user's id, so those calls are skipped or return a default when
 * ResponseLogin.load finds no user. Each request method builds a URL with RequestFactory and hands
 * it to a request class with this presenter as listener. Values the reply needs travel in a Bundle
 * and are read back in the matching callback.
 */
package app.login;

import app.base.BaseActivity;

import storage.AppStorage;
import storage.PreferenceKeys;

import app.strings.ClientCodeParser;
import app.strings.DeviceInfo;
import app.strings.Logger;
import app.strings.RequestFactory;
import app.strings.TraceLogger;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valtevel.woworker.beans.ServerExperiments;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.utils.exceptions.AuthorizationException;
import com.valtevel.woworker.utils.exceptions.ConnectionServiceException;
import com.valtevel.woworker.utils.exceptions.HappyException;

import credentials.Credentials;

import java.util.ArrayList;
import java.util.StringTokenizer;

import prefs.PrefsHelper;

import app.push.PushService;

import app.requests.NotificationsRequest;
import app.requests.LoginRequest;
import app.requests.ClientCodeLoginRequest;
import app.requests.PushTokenRequest;
import app.requests.WhatsupRequest;

public class MainSchedulerPresenter implements MainSchedulerInteractor, WhatsupRequest.Listener, LoginRequest.Listener, NotificationsRequest.Listener, PushTokenRequest.Listener, ClientCodeLoginRequest.Listener {
    private final PushService pushManager;
    /**
     * Set through setView, and every callback that uses it checks it for null first.
     */
    private MainSchedulerView view;
    private Context context;
    /**
     * Kept in memory only, so it starts false for each presenter and becomes true once
     * onTokenRestored reports a successful upload.
     */
    private boolean tokenSent = false;
    private AppStorage store;

    /**
     * The context must be a BaseActivity because PushService is built from it by a cast; any other
     * Context fails here with a ClassCastException.
     */
    public MainSchedulerPresenter(Context context) {
        this.context = context;
        store = AppStorage.getInstance(context);
        pushManager = new PushService((BaseActivity) context);
    }

    @Override
    public void setView(MainSchedulerView view) {
        this.view = view;
    }

    @Override
    public String getPasswordExpiration() {
        String date = "";
        ResponseLogin user = getUserData();
        if (user != null) {
            date = PrefsHelper.getString(context, "password_expiration" + user.getId());
        }

        return date;
    }

    @Override
    public void savePasswordExpiration(String expirationDate) {
        ResponseLogin user = getUserData();
        if (user != null) {
            PrefsHelper.putString(context, "password_expiration" + user.getId(), expirationDate);
        }
    }

    @Override
    public String getStoredSetting() {
        // "0" is only the fallback when no user is stored; with a user, whatever the store holds
        // for that key is returned.
        String setSetting = "0";
        ResponseLogin user = getUserData();
        if (user != null) {
            setSetting = store.getString(PreferenceKeys.storedSetting(user.getId()));
        }

        return setSetting;
    }

    @Override
    public void setPushEnabled(boolean enable) {
        pushManager.setPushEnabled(enable);
    }

    @Override
    public boolean shouldCleanCache() {
        // The decision is delegated to ServerExperiments, given the last app version recorded in
        // the store.
        ServerExperiments serverExperiments = ServerExperiments.getInstace(context);
        return serverExperiments.getCleanCache(store.getString(PreferenceKeys.lastVersion()));
    }

    @Override
    public boolean isUserLoggedIn() {
        return PrefsHelper.getBoolean(context, "do_login");
    }

    @Override
    public ResponseLogin getUserData() {
        return ResponseLogin.load(context);
    }

    @Override
    public boolean isFingerprintEnabled() {
        ResponseLogin user = getUserData();
        if (user != null) {
            return PrefsHelper.getBoolean(context, "USE_FINGERPRINT_" + user.getId());
        }

        return false;
    }

    @Override
    public void refreshPush() {
        pushManager.sync(store.getString(PreferenceKeys.lastVersion()));
    }

    @Override
    public void clearCache() {
        store.clearCache();
        PrefsHelper.putInt(context, "entries", 0);
    }

    @Override
    public void saveSessionKey(String sessionKey) {
        ResponseLogin user = getUserData();
        if (user != null) {
            store.putString(PreferenceKeys.sessionKey(user.getId()), sessionKey);
        }
    }

    @Override
    public ResponseNotifications getCachedNotifications() {
        ResponseNotifications result = null;
        ResponseLogin user = getUserData();
        if (user != null) {
            result = store.getNotifications(user.getId(), 1);
        }

        return result;
    }

    /**
     * Logs in again with the email and password saved for this user, login type 0 and no extra
     * value, through the regular LoginRequest path.
     */
    @Override
    public void requestBasicLogin() {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Init requestBasicLogin");
        ResponseLogin user = getUserData();
        if (user != null) {
            String email = PrefsHelper.getString(context, "user_mail" + user.getId());
            String pass = PrefsHelper.getString(context, "user_pass" + user.getId());
            String url = RequestFactory.loginRequest(user.getDomain(), email, pass, 0, null, DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context));
            TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Call requestBasicLogin");
            executeLoginRequest(url, false);
        }
    }

    /**
     * Logs in with the client code stored for this user: ClientCodeParser decodes it, its
     * identifier becomes the server id, and the request goes through ClientCodeLoginRequest. A
     * HappyException while building the request is logged and passed to failureCall, so the view
     * shows the error and stops loading instead of waiting for a reply.
     */
    @Override
    public void requestPublicLogin() {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Init requestPublicLogin");
        ResponseLogin user = getUserData();
        if (user != null) {
            String encoded = store.getString(PreferenceKeys.clientCode(user.getId()));

            try {
                String serverId = String.valueOf(ClientCodeParser.parse(encoded).getIdentifier());
                String url = RequestFactory.clientCodeRequest(serverId, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
                TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Call requestPublicLogin");
                executeLoginRequest(url, true);
            } catch (HappyException ex) {
                Logger.error(MainSchedulerInteractor.class.getSimpleName(), "json parse", ex);
                failureCall(ex);
            }

        }
    }

    /**
     * Unlike requestBasicLogin, the credentials come from the caller, the login type is passed
     * through, and the extra argument is an empty string rather than null.
     */
    @Override
    public void requestClientLogin(Credentials clientData, int loginType) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Init requestClientLogin");
        ResponseLogin user = this.getUserData();
        if (user != null) {
            String url = RequestFactory.loginRequest(user.getDomain(), clientData.getUser(), clientData.getPassword(), loginType, "", DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
            TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Call requestClientLogin");
            executeLoginRequest(url, false);
        }
    }

    /**
     * The user is persisted first through ResponseLogin.store. The token is then saved under the
     * id of the returned object, which is also what the caller gets back.
     */
    @Override
    public ResponseLogin attachLoginToken(ResponseLogin userData, String userToken) {
        ResponseLogin responseLogin = ResponseLogin.store(store, userData);

        store.putString(PreferenceKeys.loginToken(responseLogin.getId()), userToken);
        return responseLogin;
    }

    @Override
    public void setLoggedIn(boolean value) {
        PrefsHelper.putBoolean(context, "do_login", value);
    }

    /**
     * Wipes the whole store, blanks the saved client mail and password, and resets "entries" to 0.
     */
    @Override
    public void logout() {
        store.clear();

        PrefsHelper.putString(context, "mail_client", "");
        PrefsHelper.putString(context, "pass_client", "");
        PrefsHelper.putInt(context, "entries", 0);
    }

    @Override
    public boolean isIntentConsumed() {
        return PrefsHelper.getBoolean(context, "intent_consumed");
    }

    /**
     * The request time is saved before sending, so it records when the status was last asked for
     * even if the reply fails; onSessionExpired later moves it back. The argument travels in the
     * Bundle as "biometric" and comes back in onWhatsupLoaded.
     */
    @Override
    public void requestWhatsUp(boolean isCalledFromHome) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Init requestWhatsUp");
        ResponseLogin userData = this.getUserData();
        if (userData != null) {
            long currentMillis = System.currentTimeMillis();
            store.putString(PreferenceKeys.whatsupTimestamp(userData.getId()), String.valueOf(currentMillis));

            String idsRead = store.getReadIds(userData.getId());

            String url = RequestFactory.whatsupRequest(userData.getDomain(), idsRead, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
            Bundle b = new Bundle();
            b.putBoolean("biometric", isCalledFromHome);

            TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Call requestWhatsUp");
            WhatsupRequest.send(url, b, this);
        }
    }

    /**
     * Runs only when a user is stored and the "do_login" flag is set. The deleteOld argument
     * travels as "update_cache" and is read in onNotificationsLoaded.
     */
    @Override
    public void requestAlerts(boolean deleteOld) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Init requestAlerts");
        ResponseLogin userData = this.getUserData();
        if (userData != null && this.isUserLoggedIn()) {
            String url = RequestFactory.notificationsRequest(userData.getDomain(), 1, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
            Bundle b = new Bundle();
            b.putBoolean("update_cache", deleteOld);
            TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Call requestAlerts");
            NotificationsRequest.send(url, b, this);
        }
    }

    /**
     * The FCM token is fetched asynchronously, so this returns at once. The upload happens in
     * onFcmTokenFetched when the task completes, using the user captured at call time.
     */
    @Override
    public void sendPushToken() {
        final ResponseLogin user = this.getUserData();
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Init pushSettingsService");
        if (user != null && PrefsHelper.getBoolean(context, "do_login")) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                this.onFcmTokenFetched(user, task);
            });
        }

    }

    @Override
    public void resetPush() {
        pushManager.clearCache();
    }

    @Override
    public boolean isTokenSent() {
        return tokenSent;
    }

    /**
     * Works out the old and new token pair to send. For example, with a stored current token "A"
     * and an old token "", a fetched "B" gives old "A" and current "B", while a fetched "A" leaves
     * both unchanged. Nothing is saved here; the pair is stored only when onTokenRestored confirms
     * the upload.
     */
    private void onFcmTokenFetched(ResponseLogin user, Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w(MainSchedulerInteractor.class.getSimpleName(), "Fetching FCM registration token failed", task.getException());
        } else {
            String newToken = task.getResult();
            String currentToken = store.getString(PreferenceKeys.currentToken(user.getId()));
            String storedToken = store.getString(PreferenceKeys.oldToken(user.getId()));
            if (storedToken == null) {
                // A missing old token is sent as an empty string.
                storedToken = "";
            }

            // On a token change the previously saved current token becomes the old one
            if (!newToken.equals(currentToken)) {
                if (currentToken != null) {
                    storedToken = currentToken;
                }

                currentToken = newToken;
            }

            // Push counts as enabled whenever the "PUSH_ENABLED" key exists, whatever its value.
            boolean pushEnabled = store.getString("PUSH_ENABLED") != null;
            ArrayList<String> ids = this.getSelectedTopics();
            String url = RequestFactory.pushTokenRequest(user.getDomain(), storedToken, currentToken, pushEnabled, ids, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
            Bundle b = new Bundle();
            b.putString("current_token", currentToken);
            b.putString("old_token", storedToken);

            TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Call pushSettingsService");
            PushTokenRequest.send(url, b, this);
        }

    }

    /**
     * Splits the stored topics on "-", so "3-7-12" gives ["3","7","12"]. StringTokenizer skips
     * empty pieces, so "3--7" gives ["3","7"], and a null or empty string gives an empty list.
     */
    private ArrayList<String> getSelectedTopics() {
        ArrayList<String> ids = new ArrayList();
        String topics = store.getString(PreferenceKeys.topics());
        if (!TextUtils.isEmpty(topics)) {
            StringTokenizer tokenizer = new StringTokenizer(topics, "-");

            while (tokenizer.hasMoreTokens()) {
                ids.add(tokenizer.nextToken());
            }
        }

        return ids;
    }

    /**
     * Ends the loading state and shows the logged-in user with the login token stored for that
     * user. Nothing happens when no view is set or no user is stored.
     */
    @Override
    public void onLoginSuccess(ResponseLogin userData, String password) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "loginSuccess");
        if (this.view != null) {
            this.view.finishLoading();
            ResponseLogin user = this.getUserData();
            if (user != null) {
                String storedSetting = store.getString(PreferenceKeys.loginToken(user.getId()));
                this.view.showLoggedIn(userData, password, storedSetting);
            }
        }

    }

    /**
     * Works like onLoginSuccess but also sets "do_login" to true, which lets requestAlerts and
     * sendPushToken run later. The flag is set only while a view is attached.
     */
    @Override
    public void onLoginWithToken(ResponseLogin userData, String password) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "Init publicLoginSuccess");
        if (this.view != null) {
            this.view.finishLoading();
            PrefsHelper.putBoolean(context, "do_login", true);
            ResponseLogin user = this.getUserData();
            if (user != null) {
                String storedSetting = store.getString(PreferenceKeys.loginToken(user.getId()));
                this.view.showLoggedIn(userData, password, storedSetting);
            }
        }

    }

    @Override
    public void onLoadError(HappyException ex) {
        this.handleLoginError(ex, (Bundle) null);
    }

    /**
     * A ConnectionServiceException still shows the locally stored user as logged in, with empty
     * password and token, before reporting the error. Any other failure is reported as a new
     * AuthorizationException in place of the original. Loading ends in both cases.
     */
    @Override
    public void handleLoginError(HappyException ex, Bundle bundle) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "loginFailure");
        if (this.view != null) {
            if (ex instanceof ConnectionServiceException) {
                this.view.showLoggedIn(ResponseLogin.load(context), "", "");
                this.view.errorService(ex);
            } else {
                AuthorizationException exception = new AuthorizationException();
                this.view.errorService(exception);
            }

            this.view.finishLoading();
        }

    }

    /**
     * Shows the result with the flag that requestWhatsUp put in the Bundle, then stores the
     * request URL for the user.
     */
    @Override
    public void onWhatsupLoaded(ResponseWhatsup result, Bundle b, String url) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "whatsupSuccess");
        if (this.view != null) {
            boolean isCalledFromHome = b.getBoolean("biometric");
            this.view.showWhatsup(result, isCalledFromHome);
            ResponseLogin user = this.getUserData();
            if (user != null) {
                store.putString(PreferenceKeys.whatsup(user.getId()), url);
            }
        }

    }

    /**
     * Moves the saved request time back one hour (3600000 ms) and clears the status view with a
     * null result.
     */
    @Override
    public void onSessionExpired(HappyException ex) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "whatsupFailure");
        String defaultTimestamp = String.valueOf(System.currentTimeMillis() - 3600000L);
        ResponseLogin userData = this.getUserData();
        if (userData != null) {
            store.putString(PreferenceKeys.whatsupTimestamp(userData.getId()), defaultTimestamp);
        }

        if (this.view != null) {
            this.view.showWhatsup(null, false);
        }

    }

    /**
     * cachedData is the alerts URL saved by an earlier success, read before it is overwritten, so
     * the view receives the previous value. The new URL is saved only when the result status is 1.
     * A null Bundle leaves deleteOld false.
     */
    @Override
    public void onNotificationsLoaded(ResponseNotifications result, String url, Bundle b) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "alertsSuccess");
        if (this.view != null) {
            boolean deleteOld = false;
            String cachedData = "";
            if (b != null) {
                deleteOld = b.getBoolean("update_cache", false);
            }

            if (result != null) {
                ResponseLogin userData = this.getUserData();
                if (userData != null) {
                    cachedData = store.getString(PreferenceKeys.alerts(userData.getId(), 1));
                    if (result.getStatus() == 1) {
                        store.putString(PreferenceKeys.alerts(userData.getId(), 1), url);
                    }
                }
            }

            this.view.showAlerts(result, deleteOld, cachedData);
        }

    }

    /**
     * Tells the view there are no alerts, with the cache flag false and an empty stored URL.
     */
    @Override
    public void onClientError(HappyException ex) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "alertsFailure");
        if (this.view != null) {
            this.view.showAlerts(null, false, "");
        }

    }

    @Override
    public void failureCall(HappyException ex) {
        if (this.view != null) {
            this.view.errorService(ex);
            this.view.finishLoading();
        }

    }

    /**
     * The flag picks ClientCodeLoginRequest for client-code logins; otherwise LoginRequest is used
     * with no Bundle. Both report back to this presenter.
     */
    public void executeLoginRequest(String url, boolean isPublicLogin) {
        if (isPublicLogin) {
            ClientCodeLoginRequest.send(url, this);
        } else {
            LoginRequest.send(url, (Bundle) null, this);
        }

    }

    /**
     * Persists the token pair that onFcmTokenFetched put in the Bundle, so the next fetch compares
     * against it. tokenSent becomes true even with no stored user, but the stored pair and the
     * "SENT_TOKEN" flag need a user.
     */
    @Override
    public void onTokenRestored(Bundle b) {
        TraceLogger.log(MainSchedulerInteractor.class.getSimpleName(), "pushSettingsSuccess");
        this.tokenSent = true;
        ResponseLogin user = this.getUserData();
        if (user != null) {
            store.putString(PreferenceKeys.currentToken(user.getId()), b.getString("current_token"));
            store.putString(PreferenceKeys.oldToken(user.getId()), b.getString("old_token"));
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("SENT_TOKEN", true).apply();
        }

    }
}

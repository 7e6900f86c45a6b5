package app.loader;

import android.content.Context;
import android.os.Bundle;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.requests.LoginRequest;
import app.strings.DeviceInfo;
import app.strings.Logger;
import app.strings.RequestFactory;
import prefs.PrefsHelper;
import storage.AppStorage;

/**
 * Reloads the signed-in user's data: signs in again with the saved user ("user_mail" and
 * "user_pass" plus the user id, type 0) and stores the fresh login.
 */
public class UserDataLoader implements LoginRequest.Listener {
    private final Context context;
    private Runnable onLoaded;
    private boolean evenOnError;

    public UserDataLoader(Context context) {
        this.context = context;
    }

    /**
     * onLoaded runs once the fresh login is stored; with evenOnError it also runs when the reload
     * fails, so the caller shows the stored data. Nothing happens when no login is stored.
     */
    public void load(Runnable onLoaded, boolean evenOnError) {
        ResponseLogin login = ResponseLogin.getSaved(context);
        if (login != null) {
            this.onLoaded = onLoaded;
            this.evenOnError = evenOnError;
            String url = RequestFactory.loginRequest(login.getDomain(),
                    PrefsHelper.getString(context, "user_mail" + login.getId()),
                    PrefsHelper.getString(context, "user_pass" + login.getId()), 0, null,
                    DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context));
            LoginRequest.send(url, null, this);
        }
    }

    @Override
    public void onLoginSuccess(ResponseLogin login, String body) {
        if (login != null) {
            ResponseLogin.store(AppStorage.getInstance(context), login);
        }
        onLoaded.run();
    }

    @Override
    public void handleLoginError(HappyException ex, Bundle bundle) {
        failureCall(ex);
    }

    @Override
    public void failureCall(HappyException ex) {
        Logger.error("UserDataLoader", "user data not reloaded", ex);
        if (evenOnError) {
            onLoaded.run();
        }
    }
}

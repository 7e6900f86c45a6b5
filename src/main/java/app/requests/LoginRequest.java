package app.requests;

import android.os.Bundle;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.utils.exceptions.HappyException;

/** Signs in with user and password (URL from RequestFactory.loginRequest). */
public final class LoginRequest {
    private LoginRequest() {}

    public interface Listener extends RequestListener {
        /** body is the raw JSON of the login. */
        void onLoginSuccess(ResponseLogin login, String body);

        void handleLoginError(HappyException ex, Bundle bundle);
    }

    public static void send(String url, Bundle bundle, Listener listener) {
        RequestCore.get(url, ResponseLogin.class, listener::onLoginSuccess, listener,
                ex -> listener.handleLoginError(ex, bundle));
    }
}

package app.requests;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.utils.exceptions.HappyException;

/** Signs in with a client code (URL from RequestFactory.clientCodeRequest). */
public final class ClientCodeLoginRequest {
    private ClientCodeLoginRequest() {}

    public interface Listener extends RequestListener {
        /** body is the raw JSON of the login. */
        void onLoginWithToken(ResponseLogin login, String body);

        void onLoadError(HappyException ex);
    }

    public static void send(String url, Listener listener) {
        RequestCore.get(url, ResponseLogin.class, listener::onLoginWithToken, listener, listener::onLoadError);
    }
}

/*
 * Receives a login response with the LoginMode to handle or show it in.
 */
package loginmode;

import com.valtevel.woworker.dto.response.ResponseLogin;

public interface LoginResponseListener {

    void onLoginResponse(ResponseLogin responseLogin, LoginMode mode);

    void showLoginMode(ResponseLogin responseLogin, LoginMode mode);
}

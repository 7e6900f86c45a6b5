package signin;

import android.text.TextUtils;

import credentials.Credentials;

/**
 * Google sign-in for an e-mail. Google's servers are not reachable here, so the helper answers as a
 * signed-out service: it never has an account of its own, and a sign-in without an ID token fails.
 */
public class GoogleSignInHelper {

    /** Login type of a Google ID-token login. */
    public static final int LOGIN_TYPE_GOOGLE = 2;

    private final SignInListener listener;
    private final String email;

    /**
     * serverClientId is the company server's Google client id, which only a real Google sign-in
     * request would use.
     */
    public GoogleSignInHelper(SignInListener listener, String email, String serverClientId) {
        this.listener = listener;
        this.email = email;
    }

    /**
     * Logs in to the company server with the account's ID token; without a token the listener
     * gets the login error.
     */
    public void signIn(String authData, String idToken) {
        if (TextUtils.isEmpty(idToken)) {
            listener.showLoginError(email, authData);
        } else {
            listener.clearErrors();
            listener.showLoginResult(new Credentials(email, idToken), LOGIN_TYPE_GOOGLE);
        }
    }
}

/*
 * Callbacks a sign-in screen implements. GoogleSignInHelper calls showLoginError, clearErrors and
 * showLoginResult, and the index it passes is a login type such as LOGIN_TYPE_GOOGLE.
 */
package signin;

import credentials.Credentials;

/**
 * Receives the results of an external (Google) sign-in.
 */
public interface SignInListener {

    void setGoogleSignInHelper(GoogleSignInHelper helper);

    void showLoginResult(Credentials credentials, int index);

    void showLoginWithCode(Credentials credentials, int index);

    void showLoginError(String id, String key);

    void showSession(String authData, String securityData, String token);

    void clearErrors();
}

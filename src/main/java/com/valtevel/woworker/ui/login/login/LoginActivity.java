/*
 * Signs the user in with user name and password and sets up the signed-in state before opening the
 * start screen. signIn builds the login URL from the two fields and sends it with this activity as
 * listener; onLoginSuccess stores the login, fresh default login settings, the typed credentials,
 * a login flag and the client code, then runs the password check. The start screen opens on every
 * success; when the check fails, the change-password screen is started on top of it. The fields
 * are read again in onLoginSuccess, so their text at answer time is what gets stored.
 */
package com.valtevel.woworker.ui.login.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valtevel.woworker.R;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.base.BaseActivity;
import app.requests.LoginRequest;
import app.settings.LoginSettings;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;
import navigation.NavigationHelper;
import prefs.PrefsHelper;
import storage.AppStorage;
import storage.PreferenceKeys;

/**
 * Signs in with user and password on the central server. The answer is stored as the signed-in
 * login (with the credentials the saved-user login reads, and the client code the wall and the
 * public login read), the main screen of its menuType opens,
 * and the password check may ask for a new password. Failures go through handleError.
 */
public class LoginActivity extends BaseActivity implements LoginRequest.Listener {

    private EditText userField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_login, null, false);
        setContentView(root);
        userField = root.findViewById(R.id.login_user);
        passwordField = root.findViewById(R.id.login_password);
        root.findViewById(R.id.login_button).setOnClickListener(view -> signIn());
    }

    private void signIn() {
        hideKeyboard2();
        showProgressDialogDelayed();
        // The 0 and the empty string are passed as they stand for this user-and-password sign-in.
        String url = RequestFactory.loginRequest(RequestFactory.getServerUrl(this),
                userField.getText().toString(), passwordField.getText().toString(), 0, "",
                DeviceInfo.getDeviceId(this), DeviceInfo.getAppVersion(this));
        LoginRequest.send(url, null, this);
    }

    @Override
    public void onLoginSuccess(ResponseLogin login, String body) {
        hideProgressDialog();
        AppStorage storage = AppStorage.getInstance(this);
        ResponseLogin.store(storage, login);
        // Any earlier settings saved for this user id are replaced by a new default LoginSettings.
        storage.putString(PreferenceKeys.loginSettingsKey(login.getId()), new Gson().toJson(new LoginSettings()));
        // The keys are a prefix plus the login id, so each account keeps its own user and
        // password.
        PrefsHelper.putString(this, "user_mail" + login.getId(), userField.getText().toString());
        PrefsHelper.putString(this, "user_pass" + login.getId(), passwordField.getText().toString());
        PrefsHelper.putBoolean(this, "do_login", true);
        // The client code is read from the raw answer body; toString writes it as JSON text, so a
        // string code keeps its quotes, e.g. abc is stored with the quote marks around it.
        JsonElement clientCode = JsonParser.parseString(body).getAsJsonObject().get("client_code");
        if (clientCode != null) {
            storage.putString(PreferenceKeys.clientCode(login.getId()), clientCode.toString());
        }
        PasswordCheck check = new PasswordCheck(this, login, storage);
        // The password is accepted when the check is disabled or the stored client code passes it;
        // the stored value is read back even when the answer had no client_code.
        boolean passwordOk = !check.isEnabled()
                || check.checkClientCode(storage.getString(PreferenceKeys.clientCode(login.getId())));
        // The start screen opens first so the change-password screen, when started, sits above it.
        NavigationHelper.openStart(this, login);
        if (!passwordOk) {
            startActivity(check.getChangePasswordIntent());
        }
    }

    /**
     * The error bundle is not used; both failure paths hide the progress dialog and pass the
     * exception to handleError.
     */
    @Override
    public void handleLoginError(HappyException ex, Bundle bundle) {
        hideProgressDialog();
        handleError(ex);
    }

    @Override
    public void failureCall(HappyException ex) {
        hideProgressDialog();
        handleError(ex);
    }
}

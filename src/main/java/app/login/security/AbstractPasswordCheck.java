/*
 * Base for password checks. It parses a client code, combines the code type with a per-user stored
 * flag to decide whether the code passes, and builds the intent that opens the change-password
 * screen. Subclasses share the activity, the user data, storage and a DialogHelper built from the
 * activity, and they may override isEnabled to turn the check off.
 */
package app.login.security;

import storage.AppStorage;
import storage.PreferenceKeys;
import helpers.DialogHelper;
import decoder.StringDecoder;

import app.strings.ClientCodeParser;
import app.strings.Logger;

import android.app.Activity;
import android.content.Intent;

import com.valtevel.woworker.dto.response.ResponseClientCode;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.ui.settings.security.change_password.ChangePasswordActivity;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.HappyException;

public abstract class AbstractPasswordCheck {

    private static final String TAG = StringDecoder.decode(-554625130479951L);

    protected final Activity activity;

    protected ResponseLogin userData;

    protected AppStorage preferences;

    protected DialogHelper dialogHelper;

    /**
     * userData must be non-null, because checkClientCode reads its id.
     */
    public AbstractPasswordCheck(Activity activity, ResponseLogin userData, AppStorage preferences) {
        this.userData = userData;
        this.activity = activity;
        this.preferences = preferences;
        this.dialogHelper = new DialogHelper(activity);
    }

    public boolean checkClientCode(String pass) {
        boolean result = true;
        // This value is read before the null check, so it is looked up even when pass is null.
        String clientId = preferences.getString(PreferenceKeys.passwordCheckKey(userData.getId()));
        if (pass != null) {
            ResponseClientCode responseClientCode = null;
            try {
                responseClientCode = ClientCodeParser.parse(pass);
            } catch (HappyException e) {
                Logger.error(StringDecoder.decode(-554491986493775L), StringDecoder.decode(-554577885839695L),e);
            }

            // Fails only for code types 2 and 5, or for type 4 when AppUtils.isFlagSet is true for
            // the stored value. A null pass or a parse failure gives true, type 4 with the flag
            // unset gives true, and type 5 gives false.
            if (responseClientCode != null && (responseClientCode.getCodeType() == 2 || responseClientCode.getCodeType() == 5
                    || (responseClientCode.getCodeType() == 4 && AppUtils.isFlagSet(clientId)))) {
                result = false;
            }
        }

        return result;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Only builds the explicit intent; starting it is left to the caller.
     */
    public Intent getChangePasswordIntent() {
        return new Intent(activity, ChangePasswordActivity.class);
    }
}

package app.settings;

import com.google.gson.annotations.SerializedName;

/** A user's login settings, stored as JSON under PreferenceKeys.loginSettingsKey(id). */
public class LoginSettings {

    @SerializedName("type")
    private int type = 0;

    public int getType() {
        return type;
    }
}

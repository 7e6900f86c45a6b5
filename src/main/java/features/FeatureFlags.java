package features;

import android.content.Context;

import prefs.PrefsHelper;

public interface FeatureFlags {

    boolean isFeatureEnabled();

    /** A feature is on unless it was switched off on this device. */
    static boolean isEnabled(Context context, String feature) {
        return !PrefsHelper.getBoolean(context, "feature_off_" + feature);
    }

    /** True for a banner the user has hidden. */
    static boolean isHidden(Context context, String bannerId) {
        return PrefsHelper.getBoolean(context, "banner_hidden_" + bannerId);
    }

    static void hide(Context context, String bannerId) {
        PrefsHelper.putBoolean(context, "banner_hidden_" + bannerId, true);
    }
}

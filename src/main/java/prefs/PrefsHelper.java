/*
 * Static read and write helpers over the default SharedPreferences. Each call fetches the
 * preferences from the given context.
 */
package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Static access to the default SharedPreferences. A missing string reads as "", a missing flag as
 * false.
 */
public final class PrefsHelper {

    private PrefsHelper() {
    }

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A key stored with a different type makes SharedPreferences throw a ClassCastException
        // instead of returning false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}

package com.valtevel.woworker.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.IllegalFormatException;

public final class AppUtils {

    /** Tint of toolbar icons, progress indicators and snackbar actions. */
    public static int ACCENT_COLOR = 0xFFFFA000;

    /** Status-bar colour; 0 lets BaseActivity use the theme's colour. */
    public static int STATUS_BAR_COLOR = 0;

    public static int colorPrimary = 0xFF1565C0;

    public static int colorSecondary = 0xFF42A5F5;

    public static int colorText = 0xFFFFFFFF;

    private AppUtils() {
    }

    /** Reads a 0/1 flag from the server: 1 is true. */
    public static boolean toBoolean(int value) {
        return value == 1;
    }

    /** Reads a stored flag: "1" or "true" is set. */
    public static boolean isFlagSet(String value) {
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /** Fills the text's format specifiers with args; a text that is not a valid format stays as it is. */
    public static String format(String text, String... args) {
        try {
            return String.format(text, (Object[]) args);
        } catch (IllegalFormatException e) {
            return text;
        }
    }

    /** The two texts as two lines; an empty one is left out. */
    public static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return first + "\n" + second;
    }

    /** A colour resource as "#RRGGBB" text, for HTML. */
    public static String getColorCompat(Context context, int colorRes) {
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
    }

    /** The options a post detail screen opens with: whether comments open editable, and the origin. */
    public static Bundle createDetailOptions(boolean editable, int origin) {
        Bundle options = new Bundle();
        options.putBoolean("editable", editable);
        options.putInt("origin", origin);
        return options;
    }
}

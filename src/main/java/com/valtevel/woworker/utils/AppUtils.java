package com.valtevel.woworker.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

import java.util.IllegalFormatException;

public final class AppUtils {

    /** Tint of toolbar icons, progress indicators and snackbar actions. */
    public static int ACCENT_COLOR = 0xFFFFA000;

    /** Status-bar colour; 0 lets BaseActivity use the theme's colour. */
    public static int STATUS_BAR_COLOR = 0;

    public static int colorPrimary = 0xFF1565C0;

    public static int colorSecondary = 0xFF42A5F5;

    public static int colorText = 0xFFFFFFFF;

    public static int colorTertiary = 0xFF90CAF9;

    /** Colour of ordinary menu entries. */
    public static int defaultColor = 0xFF424242;

    public static final int FILE_IMAGE = 0;
    public static final int FILE_VIDEO = 1;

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

    public static void tintCompoundButton(CompoundButton button, int color) {
        CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(color));
    }

    public static void tintEditText(EditText editText) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(colorPrimary));
    }

    /** FILE_VIDEO for a path with a video extension, else FILE_IMAGE. */
    public static int getFileType(String path) {
        String lower = path == null ? "" : path.toLowerCase(java.util.Locale.US);
        for (String extension : new String[]{".mp4", ".3gp", ".mkv", ".webm", ".mov"}) {
            if (lower.endsWith(extension)) {
                return FILE_VIDEO;
            }
        }
        return FILE_IMAGE;
    }
}

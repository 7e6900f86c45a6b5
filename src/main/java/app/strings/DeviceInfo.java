package app.strings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.UUID;

/** Facts about this install that every request carries, and screen unit conversion. */
public final class DeviceInfo {

    private static final String FILE_NAME = "device_info";

    private static final String DEVICE_ID = "device_id";

    private DeviceInfo() {
    }

    /** The app's version name, or "" when the package cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A random id made on first use and kept for the life of the install. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /** The language of the device's locale (ISO 639). */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** dp to pixels at the screen's density. */
    public static int dp(int value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isOnline(Context context) {
        return new connectivity.ConnectivityChecker(context).isConnected();
    }

    /** A dot for a user's availability (1 available, 2 busy, 3 away), or null for none. */
    public static android.graphics.drawable.Drawable getAvailabilityDrawable(Context context, int availability) {
        int[] colors = {0xFF43A047, 0xFFE53935, 0xFFFB8C00};
        if (availability < 1 || availability > colors.length) {
            return null;
        }
        android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
        dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        dot.setColor(colors[availability - 1]);
        dot.setSize(dp(10), dp(10));
        return dot;
    }
}

/*
 * Thin wrappers over android.util.Log at debug, warning and error levels. String.valueOf turns a
 * null message into the text "null" before logging.
 */
package app.strings;

import android.util.Log;

/** The app's log, on android.util.Log. */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}

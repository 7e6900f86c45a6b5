package util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import callbacks.ErrorInfo;
import callbacks.ResultCallback;

/**
 * Debug log of the running session: each line goes to logcat and is kept (the last 200) until
 * the user confirms the log, which hands it over as one report, or it is closed.
 */
public final class DebugLog {

    private static final String TAG = "DebugLog";
    private static final int MAX_LINES = 200;
    private static final List<String> LINES = new ArrayList<>();

    private DebugLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        synchronized (LINES) {
            if (LINES.size() == MAX_LINES) {
                LINES.remove(0);
            }
            LINES.add(tag + ": " + message);
        }
    }

    /** Reports the kept lines; the callback runs on the main thread, onError when none are kept. */
    public static void confirm(ResultCallback callback) {
        String report;
        synchronized (LINES) {
            report = LINES.isEmpty() ? null : String.join("\n", LINES);
        }
        if (report != null) {
            Log.i(TAG, report);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (report != null) {
                callback.onSuccess();
            } else {
                callback.onError(new ErrorInfo(204, null));
            }
        });
    }

    /** Ends the session's log: the kept lines are dropped. */
    public static void close() {
        synchronized (LINES) {
            LINES.clear();
        }
    }
}

package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtevel.woworker.dto.response.ResponseLogin;

import java.util.Locale;

import app.base.BaseActivity;
import util.DebugLog;

/**
 * Session check run once per process: when the previous process ended in an uncaught error, a
 * signed-in user is offered a support ticket for it (SessionListener.onSessionError). It also
 * records such an error of this process under a new ticket number.
 */
public class SessionChecker {

    private static final String PREFS = "session_checker";
    private static final String KEY_TICKET = "crash_ticket";

    private final BaseActivity listener;
    private final ResponseLogin login;

    public SessionChecker(BaseActivity listener, ResponseLogin login) {
        this.listener = listener;
        this.login = login;
    }

    public void check() {
        SharedPreferences prefs =
                listener.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String ticket = prefs.getString(KEY_TICKET, null);
        if (ticket != null && login != null) {
            prefs.edit().remove(KEY_TICKET).apply();
            listener.onSessionError(ticket);
        }
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            String number = Long.toString(System.currentTimeMillis(), 36).toUpperCase(Locale.ROOT);
            DebugLog.log(PREFS, number + " " + error);
            prefs.edit().putString(KEY_TICKET, number).commit();
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}

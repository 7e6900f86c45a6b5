package app.strings;

/** Traces the steps of the login and sync flows to the app's log. */
public final class TraceLogger {

    private TraceLogger() {
    }

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }
}

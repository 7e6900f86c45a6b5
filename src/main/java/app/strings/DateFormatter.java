package app.strings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatter {

    /** The server's date pattern; a value may carry a time after the date. */
    private static final String SERVER_DATE = "yyyy-MM-dd";

    private DateFormatter() {
    }

    /**
     * Formats a server date for display in a DateFormat style (DateFormat.LONG, MEDIUM, ...).
     * A value that is not a date comes back as it is.
     */
    public static String format(String value, int style) {
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat(SERVER_DATE, Locale.US);
            parser.setLenient(false);
            return DateFormat.getDateInstance(style).format(parser.parse(value));
        } catch (ParseException e) {
            return value;
        }
    }
}

package app.strings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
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

    /**
     * Re-formats a date from one pattern to another. A value that does not match fromPattern, or
     * a pattern that is not valid, gives the value back as it is.
     */
    public static String format(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(value);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException | IllegalArgumentException e) {
            return value;
        }
    }
}

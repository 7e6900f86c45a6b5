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

    /** Date and time as the server takes and gives them. */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** A server date with time (or a bare date), or null when the value is none of them. */
    public static Date parse(String value) {
        if (value != null) {
            for (String pattern : new String[] {SERVER_DATE_TIME, SERVER_DATE}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(value);
                } catch (ParseException ignored) {
                    // Tries the next pattern.
                }
            }
        }
        return null;
    }

    /** The date in the pattern; a pattern that is not valid gives the locale's date and time. */
    public static String format(Date date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (IllegalArgumentException e) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
        }
    }

    public static String formatForServer(Date date) {
        return new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(date);
    }

    /** Now, as the server writes dates. */
    public static String now() {
        return formatForServer(new Date());
    }

    public static String formatDate(Date date) {
        return formatForServer(date);
    }

    /** Whether two server dates fall on different days; unreadable ones count as different. */
    public static boolean isDifferentDay(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        return a == null || b == null || !format(a, SERVER_DATE).equals(format(b, SERVER_DATE));
    }

    /** Whether the first date is at or after the second (same second counts: it came later). */
    public static boolean isAfter(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        return a != null && b != null && !a.before(b);
    }

    public static boolean isBefore(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        return a != null && b != null && a.before(b);
    }
}

package decoder;

/**
 * Placeholder for the app's string decoder: it never decodes. Each encoded number gives a stable
 * text of its own, the same for the same number and different for two numbers.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(long encoded) {
        return "s" + Long.toString(encoded, 36);
    }
}

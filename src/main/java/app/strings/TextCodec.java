package app.strings;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** URL-safe Base64 of a text, as links carry it. */
public final class TextCodec {

    private TextCodec() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}

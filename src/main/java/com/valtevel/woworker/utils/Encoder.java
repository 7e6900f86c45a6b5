package com.valtevel.woworker.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes values before they are stored. */
public final class Encoder {

    private Encoder() {
    }

    /** The UTF-8 bytes of value in Base64 (no line breaks). */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

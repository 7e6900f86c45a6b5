package com.valtevel.woworker.utils;

public final class AppUtils {

    private AppUtils() {
    }

    /** Reads a 0/1 flag from the server: 1 is true. */
    public static boolean toBoolean(int value) {
        return value == 1;
    }
}

package com.valtevel.woworker.utils;

import android.text.TextUtils;

import session.SessionData;

/** Reads the stored session selection. */
public final class SessionParser {

    private SessionParser() {
    }

    /** Null when nothing is stored. */
    public static SessionData parse(String value) {
        return TextUtils.isEmpty(value) ? null : new SessionData(value);
    }
}

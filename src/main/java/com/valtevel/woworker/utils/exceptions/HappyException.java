package com.valtevel.woworker.utils.exceptions;

/**
 * Base of every error a request reports. code is the server's error code, 0 when it sent none.
 */
public class HappyException extends Exception {
    private final int code;

    public HappyException(String message) {
        this(message, 0);
    }

    public HappyException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

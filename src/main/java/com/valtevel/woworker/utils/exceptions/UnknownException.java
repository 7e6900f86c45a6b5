package com.valtevel.woworker.utils.exceptions;

/** The server's answer could not be read. */
public class UnknownException extends HappyException {
    public UnknownException(String message) {
        super(message);
    }
}

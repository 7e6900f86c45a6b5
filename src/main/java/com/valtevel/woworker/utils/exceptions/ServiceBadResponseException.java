package com.valtevel.woworker.utils.exceptions;

/** The server answered with an error: its message and code. */
public class ServiceBadResponseException extends HappyException {
    public ServiceBadResponseException(String message, int code) {
        super(message, code);
    }

    public ServiceBadResponseException(String message) {
        this(message, 0);
    }
}

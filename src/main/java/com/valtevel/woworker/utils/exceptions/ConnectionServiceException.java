package com.valtevel.woworker.utils.exceptions;

/** The server could not be reached or the connection broke. */
public class ConnectionServiceException extends HappyException {
    public ConnectionServiceException(String message) {
        super(message);
    }
}

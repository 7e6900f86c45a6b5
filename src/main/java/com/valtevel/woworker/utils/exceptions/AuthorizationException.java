package com.valtevel.woworker.utils.exceptions;

/** The server refused the user's credentials or session (HTTP 401/403). */
public class AuthorizationException extends HappyException {
    public AuthorizationException() {
        super(null);
    }

    public AuthorizationException(String message) {
        super(message);
    }
}

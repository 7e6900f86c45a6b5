package com.valtevel.woworker.utils.exceptions;

/** The server requires a newer app version (HTTP 426). */
public class VersionRequirementException extends HappyException {
    public VersionRequirementException(String message) {
        super(message);
    }
}

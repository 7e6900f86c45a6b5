package com.valtevel.woworker.utils.exceptions;

/** A downloaded document could not be written to the device. */
public class WriteDocumentException extends HappyException {
    public WriteDocumentException(String message) {
        super(message);
    }
}

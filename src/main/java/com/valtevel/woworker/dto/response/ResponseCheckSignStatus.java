package com.valtevel.woworker.dto.response;

/** Whether the ticket's document is already signed. */
public class ResponseCheckSignStatus {

    private boolean signed;

    public boolean isSigned() {
        return signed;
    }
}

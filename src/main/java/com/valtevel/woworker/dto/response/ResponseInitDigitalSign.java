package com.valtevel.woworker.dto.response;

import java.util.ArrayList;

/** The user's signatures and whether signing asks for the PIN (stored, read by isSignRequired). */
public class ResponseInitDigitalSign {

    private boolean required;
    private ArrayList<String> signatures;

    public boolean isRequired() {
        return required;
    }

    public ArrayList<String> getSignatures() {
        return signatures != null ? signatures : new ArrayList<>();
    }
}

package com.valtevel.woworker.dto.response;

/** The person who verifies the user's signatures. */
public class ResponseVerifierInfoUser {

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}

/*
 * Gson model of a profile answer, holding only the user's id and name.
 */
package com.valtevel.woworker.dto.response;

/** A user's profile. */
public class ResponseProfile {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.valtevel.woworker.beans;

import K4.c_2;

import decoding.StringDecoder;

/**
 * Fields are bound by their c_2 names and keep these defaults when absent.
 */
public class UserAvailability {

    @c_2("id")
    private String id = StringDecoder.decode(-231235567927631L);
    @c_2("type")
    private int type = 0;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}

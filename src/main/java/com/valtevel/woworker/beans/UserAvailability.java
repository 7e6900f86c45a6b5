package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import decoder.StringDecoder;

/**
 * Fields are bound by their SerializedName names and keep these defaults when absent.
 */
public class UserAvailability {

    @SerializedName("id")
    private String id = StringDecoder.decode(-231235567927631L);
    @SerializedName("type")
    private int type = 0;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}

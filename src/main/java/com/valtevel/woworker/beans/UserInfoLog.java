/*
 * Holds one log entry: a text and a date string bound from JSON by SerializedName, each keeping
 * its decoded default when its key is absent.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import decoder.StringDecoder;

import java.io.Serializable;

public class UserInfoLog implements Serializable {

    @SerializedName("text")
    private String text = StringDecoder.decode(-225067994890575L);
    @SerializedName("date")
    private String date = StringDecoder.decode(-225072289857871L);

    public UserInfoLog() {

    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}

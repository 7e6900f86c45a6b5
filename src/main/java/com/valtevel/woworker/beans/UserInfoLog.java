package com.valtevel.woworker.beans;

import K4.c_2;

import decoding.StringDecoder;

import java.io.Serializable;

/**
 * Log entry with text and date strings. Both keep their defaults when absent from the input.
 */
public class UserInfoLog implements Serializable {

    @c_2("text")
    private String text = StringDecoder.decode(-225067994890575L);
    @c_2("date")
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

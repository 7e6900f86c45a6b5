package com.valtevel.woworker.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Where an event takes place, as the server lists them. */
public class LocationEvent implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public LocationEvent(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /** Null for a location that was never chosen. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(title);
    }

    @Override
    public String toString() {
        return title;
    }
}

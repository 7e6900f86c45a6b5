package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One notification setting: disabled/muted are 0/1, expiration_date the date it stays off until,
 * parent the id of the setting it belongs to (null at the top).
 */
public class NotificationType {
    private String id;
    private String name;
    private int disabled;
    private int muted;
    @SerializedName("expiration_date")
    private String expirationDate;
    private String parent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDisabled() {
        return disabled;
    }

    public int getMuted() {
        return muted;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getParent() {
        return parent;
    }
}

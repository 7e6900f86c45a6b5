package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A chat message of an area. */
public class MsgChat implements Serializable {

    @SerializedName("guid")
    private String guid;
    @SerializedName("area_id")
    private String areaId;
    @SerializedName("user")
    private UserChat user;
    @SerializedName("message")
    private String message;
    @SerializedName("type")
    private int type = 0;
    @SerializedName("date")
    private String date;

    public String getGuid() {
        return guid;
    }

    public String getAreaId() {
        return areaId;
    }

    public UserChat getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }
}

package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A story category of the company. */
public class Category implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("informative")
    private int informative;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Events of an informative category only inform: no public, join or invite options. */
    public boolean isCategoryInformative() {
        return informative == 1;
    }

    @SerializedName("type")
    private int type;

    public int getType() {
        return type;
    }
}

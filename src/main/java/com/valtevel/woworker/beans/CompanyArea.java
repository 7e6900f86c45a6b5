package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** An area (group) of the user's company. */
public class CompanyArea implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("areas")
    private ArrayList<CompanyArea> areas;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /** The area's sub-areas, or null when it has none. */
    public ArrayList<CompanyArea> getAreas() {
        return areas;
    }
}

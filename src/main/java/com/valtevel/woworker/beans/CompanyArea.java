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
    @SerializedName("type")
    private int type;
    @SerializedName("individual")
    private int individual;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("admin")
    private int admin;
    @SerializedName("categories")
    private ArrayList<Category> categories;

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

    /** The kind of area; 4 and 5 are chats. */
    public int getType() {
        return type;
    }

    /** A one-to-one chat with another user (getUserId). */
    public boolean isIndividual() {
        return individual == 1;
    }

    public String getUserId() {
        return userId;
    }

    /** Whether the signed-in user administers the area. */
    public boolean isAdmin() {
        return admin == 1;
    }

    /** The area's first category of that type, or null. */
    public Category findCategoryByType(int categoryType) {
        if (categories != null) {
            for (Category category : categories) {
                if (category.getType() == categoryType) {
                    return category;
                }
            }
        }
        return null;
    }

    /** The area's name, as lists of areas show it. */
    @Override
    public String toString() {
        return name;
    }
}

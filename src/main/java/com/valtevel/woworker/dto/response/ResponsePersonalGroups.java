/*
 * Gson model of the personal groups answer. groups starts as an empty list, which stays when the
 * JSON has no groups key; categories has no default, so getCategories returns null when it is
 * absent.
 */
package com.valtevel.woworker.dto.response;

import com.google.gson.annotations.SerializedName;
import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;

import java.util.ArrayList;
import java.util.HashMap;

/** The user's personal groups and their story categories (by id). */
public class ResponsePersonalGroups {

    private ArrayList<CompanyArea> groups = new ArrayList<>();
    @SerializedName("categories")
    private HashMap<String, Category> categories;

    public ArrayList<CompanyArea> getGroups() {
        return groups;
    }

    public HashMap getCategories() {
        return categories;
    }
}

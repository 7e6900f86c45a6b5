/*
 * Holds one poll option: its value, its text, how many votes it has and the anonymous flag, all
 * read by Gson from the annotated keys, with getters only.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An option of a story's poll, with its vote count. */
public class Vote implements Serializable {

    @SerializedName("value")
    private String value;
    @SerializedName("text")
    private String text;
    @SerializedName("count")
    private int count;
    @SerializedName("anonymous")
    private boolean annonymous;

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public boolean isAnnonymous() {
        return annonymous;
    }
}

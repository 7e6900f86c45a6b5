/*
 * Holds a meeting room as Gson reads it from the server's JSON: its name and look (icon,
 * background), the user's join data, whether it may be closed and whether it is, its video-call
 * status code and the coworkers in it. The class has only getters, so a changed room comes from
 * reading it again.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** A meeting room as the signed-in user sees it; joinData is empty for one who has not joined it. */
public class MeetingRoom implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("background")
    private String background;
    @SerializedName("join_data")
    private String joinData;
    @SerializedName("allow_close")
    private boolean allowClose;
    @SerializedName("closed")
    private boolean closed;
    @SerializedName("videocall_status")
    private int videocallStatus;
    /**
     * Starts as an empty list, so a room read from JSON without a users key still gives a list
     * from getUsers. getUsers hands out this same list, not a copy.
     */
    @SerializedName("users")
    private ArrayList<Coworker> users = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    public String getJoinData() {
        return joinData;
    }

    public boolean isAllowClose() {
        return allowClose;
    }

    public boolean isClosed() {
        return closed;
    }

    public int getVideocallStatus() {
        return videocallStatus;
    }

    public ArrayList<Coworker> getUsers() {
        return users;
    }
}

package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;
import com.valtevel.woworker.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

/** The company's app configuration from the login response. */
public class Config implements Serializable {

    @SerializedName("decoration")
    private Decoration decoration;
    @SerializedName("working_hours")
    private int workingHours = 0;
    @SerializedName("list_tabs")
    private ArrayList<CompanyArea> listTabs = new ArrayList<>();
    @SerializedName("interactive")
    private int interactive = 0;
    @SerializedName("profile")
    private int profile = 0;
    @SerializedName("event_invitations")
    private int eventInvitations = 0;

    public Decoration getDecoration() {
        return decoration;
    }

    public boolean isWorkingHoursEnabled() {
        return AppUtils.toBoolean(workingHours);
    }

    /** The areas shown as tabs on the scheduler screen; empty when there are none. */
    public ArrayList<CompanyArea> getListTabs() {
        return listTabs;
    }

    /** Whether events can invite coworkers and let them join. */
    public boolean isEventInvitationsEnabled() {
        return AppUtils.toBoolean(eventInvitations);
    }

    /** Whether users may comment, like and vote. */
    public boolean isInteractiveEnabled() {
        return AppUtils.toBoolean(interactive);
    }

    /** Whether coworkers' profiles can be opened. */
    public boolean isProfileEnabled() {
        return AppUtils.toBoolean(profile);
    }
}

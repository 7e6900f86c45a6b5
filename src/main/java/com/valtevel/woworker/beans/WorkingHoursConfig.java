/*
 * Holds whether working hours are on and their start and end times, as read by Gson. enabled stays
 * the int that was sent, and isEnabled converts it through AppUtils.toBoolean each time it is
 * asked.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;
import com.valtevel.woworker.utils.AppUtils;

import java.io.Serializable;

/** A user's working-hours settings, stored as JSON under PreferenceKeys.workingHoursConfigKey(id). */
public class WorkingHoursConfig implements Serializable {

    /**
     * Stays 0 when the JSON has no enabled key.
     */
    @SerializedName("enabled")
    private int enabled = 0;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;

    public boolean isEnabled() {
        return AppUtils.toBoolean(enabled);
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}

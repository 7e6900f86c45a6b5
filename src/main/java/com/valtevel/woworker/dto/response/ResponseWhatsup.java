package com.valtevel.woworker.dto.response;

import com.google.gson.annotations.SerializedName;

/** The "what's up" answer, carrying the user's working-hours status. */
public class ResponseWhatsup {
    @SerializedName("working_hours_status")
    private ResponseWorkingHoursStatus workingHoursStatus;

    public ResponseWorkingHoursStatus getWorkingHoursStatus() {
        return workingHoursStatus;
    }

    public void setWorkingHoursStatus(ResponseWorkingHoursStatus workingHoursStatus) {
        this.workingHoursStatus = workingHoursStatus;
    }
}

package com.valtevel.woworker.dto.response;

import java.io.Serializable;

/** The user's working-hours state as the server reports it; passed between screens as an extra. */
public class ResponseWorkingHoursStatus implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }
}

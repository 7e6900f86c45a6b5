package com.valtevel.woworker.dto.response;

import com.google.gson.annotations.SerializedName;

/** The call status of a chat: 0 none, 1 available, 2 a call in progress. */
public class ResponseChatInfo {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}

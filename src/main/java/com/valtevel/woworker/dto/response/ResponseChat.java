package com.valtevel.woworker.dto.response;

import com.google.gson.annotations.SerializedName;
import com.valtevel.woworker.beans.MsgChat;

import java.util.ArrayList;

/** A page of an area's chat: the messages (oldest first), call status, chat type and whether one may write. */
public class ResponseChat {

    @SerializedName("messages")
    private ArrayList<MsgChat> messages = new ArrayList<>();
    @SerializedName("status")
    private int status;
    @SerializedName("writable")
    private boolean writable;
    @SerializedName("type")
    private int type;

    public ArrayList<MsgChat> getMessages() {
        return messages;
    }

    public int getStatus() {
        return status;
    }

    public boolean isWritable() {
        return writable;
    }

    public int getType() {
        return type;
    }
}

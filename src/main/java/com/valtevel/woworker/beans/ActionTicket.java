package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An action the user can run on a ticket; one with a form is sent through the form request. */
public class ActionTicket implements Serializable {

    private int id;
    private int type;
    private String name;
    @SerializedName("next_status")
    private String nextStatus;
    private boolean form;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNextStatus() {
        return nextStatus;
    }

    public boolean hasForm() {
        return form;
    }
}

package com.valtevel.woworker.beans;

import java.io.Serializable;

/** The kind of a ticket (incident, request ...). */
public class TypeTicket implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}

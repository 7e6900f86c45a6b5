package com.valtevel.woworker.beans;

import java.io.Serializable;

/** A quick reaction; its code is what a chat sends as text. */
public class Reaction implements Serializable {

    private final String code;

    public Reaction(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

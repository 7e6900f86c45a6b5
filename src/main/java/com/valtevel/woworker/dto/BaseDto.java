package com.valtevel.woworker.dto;

/** The plain answer of a request that changes something: its status (1 when done). */
public class BaseDto {

    private int status;

    public int getStatus() {
        return status;
    }
}

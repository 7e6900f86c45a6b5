package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A document attached to a ticket, to download and, while unsigned, to sign. */
public class DocumentTicket implements Serializable {

    private String name;
    private String url;
    @SerializedName("security_pin")
    private String securityPin;
    private boolean signed;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSecurityPin() {
        return securityPin;
    }

    public boolean isSigned() {
        return signed;
    }
}

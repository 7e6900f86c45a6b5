/*
 * A Gson bean holding a chat contact card, with a name and a phone number. Each field maps to the
 * JSON key of the same name.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A contact card sent in a chat: name and phone. */
public class Contact implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

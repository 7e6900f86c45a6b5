/*
 * Carries a message author's id, display name and photo, read by Gson from the id, name and photo
 * keys or given to the constructor, and never changed afterwards by this class.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The author of a chat message. */
public class UserChat implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("photo")
    private String photo;

    public UserChat(String id, String name, String photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}

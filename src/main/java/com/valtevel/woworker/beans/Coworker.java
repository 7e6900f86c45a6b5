package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A person of the user's company. */
public class Coworker implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /** The name as the server sends it, first and last names together. */
    public String getCompleteName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /** The same person: the same id. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Coworker && java.util.Objects.equals(id, ((Coworker) other).id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(id);
    }
}

package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A file attached to a story or a message. */
public class Document implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @SerializedName("type")
    private String type;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The name the downloaded copy is kept under: one per url. */
    public String getNameCache() {
        return Integer.toHexString(String.valueOf(url).hashCode()) + "_" + name;
    }
}

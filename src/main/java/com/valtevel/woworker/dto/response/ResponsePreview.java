/*
 * Gson model of a link preview, read from the title, description and image keys; each getter
 * returns null when its key is missing.
 */
package com.valtevel.woworker.dto.response;

import com.google.gson.annotations.SerializedName;

/** The preview of a link: title, description and image. */
public class ResponsePreview {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}

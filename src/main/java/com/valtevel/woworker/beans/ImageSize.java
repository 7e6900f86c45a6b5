/*
 * Carries one image's url with its width and height in pixels, read by Gson from the url, width
 * and height keys or set once through the constructor; nothing in this class changes them
 * afterwards.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An uploaded image: its url and size in pixels. */
public class ImageSize implements Serializable {

    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public ImageSize(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

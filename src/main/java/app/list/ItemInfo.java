package app.list;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Media of a list row (a video's url and size); empty url for rows without one. */
public class ItemInfo implements Serializable {

    @SerializedName("url")
    private final String url;
    @SerializedName("width")
    private final int width;
    @SerializedName("height")
    private final int height;

    public ItemInfo(String url, int width, int height) {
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

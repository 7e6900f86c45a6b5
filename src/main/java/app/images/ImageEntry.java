package app.images;

import com.google.gson.annotations.SerializedName;

/** The answer to an image upload: where the image now is and its size. */
public class ImageEntry {

    @SerializedName("image")
    private Image image;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public static class Image {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public Image getImage() {
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

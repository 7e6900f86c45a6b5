package app.links;

/** A link resolved to its final address. */
public class LinkData {

    private final String url;

    public LinkData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

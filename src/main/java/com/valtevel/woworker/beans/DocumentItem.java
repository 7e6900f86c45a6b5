package com.valtevel.woworker.beans;

/** A file attached to a story: its name, address and MIME type. */
public class DocumentItem {

    private String name;
    private String url;
    private String type;

    public DocumentItem(String name, String url, String type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}

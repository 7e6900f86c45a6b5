package com.valtevel.woworker.beans;

import java.io.Serializable;

/** An image or video shown in the full-screen viewer: its uri, its kind and whether it is local. */
public class MultimediaFile implements Serializable {

    private final String url;
    private final int type;
    private final boolean local;

    public MultimediaFile(String url, int type, boolean local) {
        this.url = url;
        this.type = type;
        this.local = local;
    }

    public String getUrl() {
        return url;
    }

    /** AppUtils.FILE_IMAGE or AppUtils.FILE_VIDEO. */
    public int getType() {
        return type;
    }

    public boolean isLocal() {
        return local;
    }
}

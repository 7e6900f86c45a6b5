package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Company images shown in the app: the drawer menu image and the screens' background. */
public class Decoration implements Serializable {

    @SerializedName("menu_app")
    private String menuApp;
    @SerializedName("background_app")
    private String backgroundApp;

    public String getMenuApp() {
        return menuApp;
    }

    public String getBackgroundApp() {
        return backgroundApp;
    }
}

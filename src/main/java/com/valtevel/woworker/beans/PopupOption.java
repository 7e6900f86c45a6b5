package com.valtevel.woworker.beans;

import app.options.OptionType;

/** One entry of a message's menu: title, icon resource id (as text), extra value and colour. */
public class PopupOption {

    private final OptionType type;
    private final String title;
    private final String icon;
    private final String extra;
    private final int color;

    public PopupOption(OptionType type, String title, String icon, String extra, int color) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.extra = extra;
        this.color = color;
    }

    /** A room option; size (of the icon, in dp) is not shown by the chat's menus. */
    public PopupOption(OptionType type, String title, String icon, int color, int size, String extra) {
        this(type, title, icon, extra, color);
    }

    public OptionType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getExtra() {
        return extra;
    }

    public int getColor() {
        return color;
    }
}

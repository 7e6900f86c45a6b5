package com.valtevel.woworker.beans;

import android.view.View;

/** An option of a PopupDialog: icon (-1 for none), text, text colour and what a tap does. */
public class DialogPopupOption {
    private final int icon;
    private final String text;
    private final int color;
    private final View.OnClickListener listener;

    public DialogPopupOption(int icon, String text, int color, View.OnClickListener listener) {
        this.icon = icon;
        this.text = text;
        this.color = color;
        this.listener = listener;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}

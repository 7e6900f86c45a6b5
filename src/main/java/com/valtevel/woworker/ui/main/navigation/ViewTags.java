package com.valtevel.woworker.ui.main.navigation;

import android.view.View;
import android.widget.ImageView;

import imaging.DialogHelper;

/**
 * The helper kept in a view's tag. An ImageView without one gets its image helper on first use.
 */
public final class ViewTags {

    private ViewTags() {
    }

    public static Object getTag(View view) {
        Object tag = view.getTag();
        if (tag == null && view instanceof ImageView) {
            tag = new DialogHelper((ImageView) view);
            view.setTag(tag);
        }
        return tag;
    }
}

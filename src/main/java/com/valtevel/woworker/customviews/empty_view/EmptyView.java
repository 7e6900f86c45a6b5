package com.valtevel.woworker.customviews.empty_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Placeholder a screen adds to a list container while it has nothing to show. */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Shows text with the drawable above it. */
    public void setContent(String text, int drawableRes) {
        setText(text);
        setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }
}

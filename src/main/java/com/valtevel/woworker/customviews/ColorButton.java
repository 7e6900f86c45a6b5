/*
 * Wraps an AppCompat button with two helpers: one sets its click listener, the other tints its
 * background with one colour through ViewCompat.
 */
package com.valtevel.woworker.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

/** A button painted in a colour of the company's theme. */
public class ColorButton extends AppCompatButton {

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setColorButton(int color) {
        // ColorStateList.valueOf gives the same colour for every state, so pressed and disabled
        // look alike as far as the tint goes.
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
    }
}

/*
 * SwitchCompat with no behaviour of its own; both constructors pass straight through, and the one
 * taking attributes serves layout inflation.
 */
package com.valtevel.woworker.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** The app's switch. */
public class SwitchCF extends SwitchCompat {
    public SwitchCF(Context context) {
        super(context);
    }

    public SwitchCF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

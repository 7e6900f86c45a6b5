/*
 * AppCompatTextView with nothing added; both constructors forward unchanged, and the one taking
 * attributes is what layout XML inflation calls.
 */
package com.valtevel.woworker.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view. */
public class TextViewCF extends AppCompatTextView {
    public TextViewCF(Context context) {
        super(context);
    }

    public TextViewCF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * TextView for layouts that, when inflated, takes the typeface returned by Fonts.robotoMedium
 * instead of the default.
 */
package com.dev.flashnotification.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import util.Fonts;

public class TextViewRobotoMedium extends TextView {
    public TextViewRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Fonts.robotoMedium(context));
    }
}

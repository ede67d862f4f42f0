package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
 * STAND-IN for the AdMob SDK, which is not rebuilt here (see README): it serves no ad. A load
 * reports a network failure to the listener that the app set, as the SDK does offline.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/*
 * STAND-IN for the AdMob SDK, which is not rebuilt here (see README): it serves no ad. A load
 * reports a network failure to the listener that the app set, as the SDK does offline.
 */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}

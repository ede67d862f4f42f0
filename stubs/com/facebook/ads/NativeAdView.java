package com.facebook.ads;

import android.content.Context;
import android.view.View;

/*
 * STAND-IN for the Audience Network SDK, which is not rebuilt here (see README): it serves no ad.
 * A load reports an error to the listener that the app set, as the SDK does offline.
 */
public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    /** Renders a loaded ad; none is ever loaded here, so the view stays empty. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new MediaView(context, null);
    }
}

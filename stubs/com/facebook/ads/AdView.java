package com.facebook.ads;

import android.content.Context;
import android.view.View;

/*
 * STAND-IN for the Audience Network SDK, which is not rebuilt here (see README): it serves no ad.
 * A load reports an error to the listener that the app set, as the SDK does offline.
 */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No listener is set on a banner here, so nothing hears that no ad came. */
    public void loadAd() {
    }

    public void destroy() {
    }
}

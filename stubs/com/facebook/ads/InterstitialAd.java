package com.facebook.ads;

import android.content.Context;

/*
 * STAND-IN for the Audience Network SDK, which is not rebuilt here (see README): it serves no ad.
 * A load reports an error to the listener that the app set, as the SDK does offline.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdRequests.fail(this, listener);
    }

    public void destroy() {
        listener = null;
    }

    /** Only a loaded interstitial shows, and none is loaded here. */
    public boolean show() {
        return false;
    }
}

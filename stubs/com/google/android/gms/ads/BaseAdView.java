package com.google.android.gms.ads;

/*
 * STAND-IN for the AdMob SDK, which is not rebuilt here (see README): it serves no ad. A load
 * reports a network failure to the listener that the app set, as the SDK does offline.
 */
public class BaseAdView {
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}

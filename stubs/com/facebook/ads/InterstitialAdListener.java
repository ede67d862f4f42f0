package com.facebook.ads;

/*
 * STAND-IN for the Audience Network SDK, which is not rebuilt here (see README): it serves no ad.
 * A load reports an error to the listener that the app set, as the SDK does offline.
 */
public interface InterstitialAdListener extends AdListener {
    /** The interstitial was shown. */
    void a(Ad ad);

    /** The interstitial was dismissed. */
    void b(Ad ad);
}

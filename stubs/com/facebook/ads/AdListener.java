package com.facebook.ads;

/*
 * STAND-IN for the Audience Network SDK, which is not rebuilt here (see README): it serves no ad.
 * A load reports an error to the listener that the app set, as the SDK does offline.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/*
 * STAND-IN for the Audience Network SDK, which is not rebuilt here (see README): it serves no ad.
 * A load reports an error to the listener that the app set, as the SDK does offline.
 */
final class AdRequests {
    private AdRequests() {
    }

    /** Answers a load: offline, no ad comes, and the listener hears of it on the main thread. */
    static void fail(final Ad ad, final AdListener listener) {
        Log.i("AudienceNetwork", "No ad: offline");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad,
                    new AdError(AdError.NETWORK_ERROR_CODE, "Network Error")));
        }
    }
}

package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/*
 * STAND-IN for the Audience Network SDK, which is not rebuilt here (see README): it serves no ad.
 * A load reports an error to the listener that the app set, as the SDK does offline.
 */
public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Load. */
    public void c() {
        AdRequests.fail(this, listener);
    }

    /** Destroy. */
    public void d() {
        listener = null;
    }

    /** Unregister the views that registerViewForInteraction set up. */
    public void x() {
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
    }

    /* The loaded ad's assets: none is loaded, so there are none. */

    /** Icon. */
    public Image g() {
        return null;
    }

    /** Title. */
    public String j() {
        return null;
    }

    /** Body. */
    public String k() {
        return null;
    }

    /** Call to action. */
    public String l() {
        return null;
    }

    /** Social context. */
    public String m() {
        return null;
    }

    /** Shows the image, once downloaded, in the view: offline, the view keeps what it shows. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {
    }
}

package com.google.android.gms.ads;

/*
 * STAND-IN for the AdMob SDK, which is not rebuilt here (see README): it serves no ad. A load
 * reports a network failure to the listener that the app set, as the SDK does offline.
 */
public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** No ad is served, so none has video content. */
    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}

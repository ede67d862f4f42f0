package com.facebook.ads;

/*
 * STAND-IN for the Audience Network SDK, which is not rebuilt here (see README): it serves no ad.
 * A load reports an error to the listener that the app set, as the SDK does offline.
 */
public class AdError {
    static final int NETWORK_ERROR_CODE = 1000;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

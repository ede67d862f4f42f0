package com.dev.flashnotification.event;

/**
 * An ad failure, as passed to BaseActivity's error hooks: the network's code and message.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

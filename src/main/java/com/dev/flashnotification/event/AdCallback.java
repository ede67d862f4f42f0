package com.dev.flashnotification.event;

/**
 * What an ad reported, as passed to BaseActivity's status and ad hooks.
 */
public enum AdCallback {
    LOADED, FAILED, CLICKED, IMPRESSION, CLOSED, EXPIRED, REWARDED
}

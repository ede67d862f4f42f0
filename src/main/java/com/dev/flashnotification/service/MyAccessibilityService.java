/*
 * Flashes the light when a watched app posts a notification. onServiceConnected limits events to
 * notification state changes. Each event is then checked against flashAllowed and SettingsHelper,
 * and the watched package names are reloaded from AppPreferences. A match runs a FlashBlinker on
 * its own thread, and a sleeper thread reopens flashAllowed 5000 ms later.
 */
package com.dev.flashnotification.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.helpers.FlashBlinker;
import com.dev.flashnotification.helpers.SettingsHelper;

import java.util.HashMap;
import java.util.Map;

public class MyAccessibilityService extends AccessibilityService {

    public static final String TAG = MyAccessibilityService.class.getName();

    private Context context;
    /**
     * Rebuilt on every event that passes the checks, so edits to the watched list apply to the
     * next notification without restarting the service. Every value is true, and only keys are
     * looked up.
     */
    private Map<String, Boolean> watchedPackages;

    /**
     * volatile because the sleeper thread writes it while the event thread reads it.
     */
    private volatile boolean flashAllowed = true;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {

            Log.e(TAG, "" + event.getPackageName());

            // Both checks run before the map is rebuilt, so a held or disabled event does no
            // further work.
            if (!flashAllowed || !SettingsHelper.getInstance(getApplicationContext()).shouldNotify(getApplicationContext(), ""))
                return;

            this.context = getApplicationContext();

            this.watchedPackages = new HashMap<>();
            for (String name : AppPreferences.getInstance().getWatchedPackages()) {
                this.watchedPackages.put(name, true);
            }

            // Concatenating with an empty string turns a null package name into the text "null"
            // instead of throwing.
            String packageName = "" + event.getPackageName();

            if (watchedPackages.containsKey(packageName)) {
                // The blink runs on a new thread so the event callback returns without waiting for
                // it.
                new Thread(new FlashBlinker(context, 150, 150, 2)).start();
                // Blocks further flashes for about 5 seconds after a match, so bursts of
                // notifications give one flash. It is cleared here, so an event that comes before
                // the thread runs is held too.
                flashAllowed = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(5000);
                        flashAllowed = true;
                    }
                }).start();
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        config.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // The system waits 100 ms after the latest event of this type before delivering it.
        config.notificationTimeout = 100;
        setServiceInfo(config);
    }
}

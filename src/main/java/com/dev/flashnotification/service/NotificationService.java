/*
 * Flashes the light for notifications posted by watched apps. Each post is checked against
 * flashAllowed and SettingsHelper, and the watched package names are reloaded from AppPreferences.
 * A match starts a FlashBlinker thread plus a sleeper thread that reopens flashAllowed after 5000
 * ms. Removed notifications are only logged.
 */
package com.dev.flashnotification.service;

import android.content.Context;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.helpers.FlashBlinker;
import com.dev.flashnotification.helpers.SettingsHelper;

import java.util.HashMap;
import java.util.Map;

public class NotificationService extends NotificationListenerService {

    public static final String TAG = NotificationService.class.getName();

    private Context context;
    /**
     * Rebuilt on each accepted post, so edits to the watched list take effect on the next
     * notification. Only the keys matter.
     */
    private Map<String, Boolean> watchedPackages;

    /**
     * volatile because the sleeper thread writes it while the listener callback reads it.
     */
    private volatile boolean flashAllowed = true;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        if (!flashAllowed || !SettingsHelper.getInstance(getApplicationContext()).shouldNotify(getApplicationContext(), ""))
            return;

        this.context = getApplicationContext();
        this.flashAllowed = true;

        this.watchedPackages = new HashMap<>();
        for (String name : AppPreferences.getInstance().getWatchedPackages()) {
            this.watchedPackages.put(name, true);
        }

        String packageName = sbn.getPackageName();
        // The package name is logged for every accepted post, matched or not.
        Log.e(TAG, packageName);

        if (watchedPackages.containsKey(packageName)) {
            Log.e(TAG, "new thread notification");
            // Runs on a new thread so the callback returns without waiting for the blink.
            new Thread(new FlashBlinker(this.context.getApplicationContext(), 150, 150, 2)).start();

            // Holds flashAllowed false for 5000 ms, then lets the next watched notification flash
            // again. It is cleared here, so a post that comes before the thread runs is held too.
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

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "Notification Removed");
    }
}

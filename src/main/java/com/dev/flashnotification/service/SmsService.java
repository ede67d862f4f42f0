/*
 * Handles each start command on its own. A low battery ends that start at once; otherwise a
 * blinker runs the saved SMS timing on a new thread and stops only that start id when it finishes.
 */
package com.dev.flashnotification.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.helpers.FlashBlinker;
import com.dev.flashnotification.helpers.SettingsHelper;

/**
 * Blinks the torch for an incoming SMS or MMS with the SMS on/off lengths and flash count, then
 * stops itself.
 */
public class SmsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (SettingsHelper.isBatteryBelowLimit(this)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        FlashBlinker blinker = new FlashBlinker(getApplicationContext(),
                AppPreferences.getInstance().getSmsOnLength(),
                AppPreferences.getInstance().getSmsOffLength(),
                AppPreferences.getInstance().getSmsFlashTimes());
        // stopSelf(startId) stops the service only if no later start has arrived. A second SMS
        // during the first blink therefore keeps the service alive until the later start's own
        // blinker ends.
        blinker.addListener(runnable -> stopSelf(startId));
        new Thread(blinker).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

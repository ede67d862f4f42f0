package com.dev.flashnotification.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.helpers.FlashBlinker;
import com.dev.flashnotification.helpers.SettingsHelper;
import com.dev.flashnotification.receiver.VolumeObserver;

/**
 * Blinks the torch while the phone rings, with the call on/off lengths, and stops when the call
 * is answered or ends. Started by PhoneReceiver with the phone state.
 */
public class PhoneService extends Service {

    private FlashBlinker blinker;
    private VolumeObserver volumeObserver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String state = intent == null ? null : intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            // A second RINGING while blinking starts no second blinker.
            if (blinker == null && !SettingsHelper.isBatteryBelowLimit(this)) {
                // A call flashes until it is stopped, so the count is the call test's 300.
                blinker = new FlashBlinker(getApplicationContext(),
                        AppPreferences.getInstance().getCallOnLength(),
                        AppPreferences.getInstance().getCallOffLength(), 300);
                volumeObserver = new VolumeObserver(getApplicationContext(), new Handler(Looper.getMainLooper()), blinker);
                getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
                new Thread(blinker).start();
            }
            if (blinker != null) {
                return START_NOT_STICKY;
            }
        }
        // OFFHOOK, IDLE, or nothing to blink: onDestroy stops the blinker.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (blinker != null) {
            blinker.setRunning(false);
            getContentResolver().unregisterContentObserver(volumeObserver);
            blinker = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

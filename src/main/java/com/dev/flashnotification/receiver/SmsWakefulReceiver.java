/*
 * Shared receiver for the SMS and MMS subclasses. For each broadcast other than a phone state
 * change, it asks SettingsHelper whether incoming-SMS alerts are on. If they are, it starts
 * SmsService with the same action.
 */
package com.dev.flashnotification.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dev.flashnotification.helpers.SettingsHelper;
import com.dev.flashnotification.service.SmsService;

public class SmsWakefulReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = SmsWakefulReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "OnReceive");

        // The null check comes first so getAction is never called on a null intent. Phone state
        // broadcasts are handled by PhoneReceiver instead.
        if (intent == null || intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            return;
        }

        if (!SettingsHelper.getInstance(context.getApplicationContext()).shouldNotify(context.getApplicationContext(), "incoming_sms"))
            return;

        context.startService(new Intent(context, SmsService.class).setAction(intent.getAction()));
        completeWakefulIntent(intent);
    }
}

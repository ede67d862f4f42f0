/*
 * Forwards phone state changes to PhoneService when SettingsHelper allows incoming-call alerts.
 * The caller number and call state are copied from the broadcast into the service intent.
 * Broadcasts with any other action are ignored.
 */
package com.dev.flashnotification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dev.flashnotification.helpers.SettingsHelper;
import com.dev.flashnotification.service.PhoneService;

public class PhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("PhoneReceiver", "onReceive");
        if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

            // When shouldNotify returns false for "incoming_call", the receiver stops here and no
            // service is started.
            if (!SettingsHelper.getInstance(context.getApplicationContext()).shouldNotify(context.getApplicationContext(), "incoming_call")) {
                Log.e("PhoneReceiver", "Receiver return");
                return;
            }

            // The broadcast's action is reused, and an extra the broadcast lacks is passed on as
            // null.
            context.startService(
                    new Intent(context, PhoneService.class).setAction(intent.getAction())
                            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
                            .putExtra(TelephonyManager.EXTRA_STATE, intent.getStringExtra(TelephonyManager.EXTRA_STATE))
            );
        }
    }
}

/*
 * Reacts to power and boot broadcasts only while AppPreferences reports the charge option as on.
 * Plugging in power opens LockScreenActivity in a new task and starts ScreenStatusService.
 * Unplugging stops that service, and boot completion starts it. Other actions do nothing.
 */
package com.dev.flashnotification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.service.ScreenStatusService;
import com.dev.flashnotification.ui.LockScreenActivity;

public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is checked before the action, so while the option is off a disconnect does not stop
        // the service either.
        if (!AppPreferences.getInstance().isChargeEnabled())
            return;

        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            Intent newActivity = new Intent(context.getApplicationContext(), LockScreenActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(newActivity);
            context.startService(new Intent(context.getApplicationContext(), ScreenStatusService.class));
        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            context.stopService(new Intent(context.getApplicationContext(), ScreenStatusService.class));
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            context.startService(new Intent(context.getApplicationContext(), ScreenStatusService.class));
        }
    }
}

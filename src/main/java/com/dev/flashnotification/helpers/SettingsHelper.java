/*
 * Gathers setting checks and small view helpers. shouldNotify decides whether an alert of a given
 * type may flash now, reading every rule from AppPreferences. The static methods test whether the
 * notification-listener or accessibility service is switched on and whether the battery is under
 * the saved limit. tintSwitch and setEnabledRecursive restyle settings views. getInstance keeps
 * one lazily created helper.
 */
package com.dev.flashnotification.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.dev.flashnotification.service.MyAccessibilityService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsHelper {
    private static SettingsHelper instance;
    /**
     * Creates the shared helper on first use; the constructor ignores its context and the class
     * holds no state.
     */
    public static SettingsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsHelper(context);
        }
        return instance;
    }

    public SettingsHelper(Context context) {
    }

    /**
     * Checks run in order, and the first one that fails returns false. The order is: the master
     * switch; the per-type switch for "incoming_call" and "incoming_sms" (any other type skips
     * this check); the switch for the current ringer mode; then the time window. A ringer mode
     * other than the three handled ones passes.
     */
    public boolean shouldNotify(Context context,String type){
        AudioManager mNotificationAudio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int mode = mNotificationAudio.getRingerMode();

        boolean isEnabled = AppPreferences.getInstance().isEnabled();
        boolean isCallEnabled = AppPreferences.getInstance().isCallEnabled();
        boolean isSmsEnabled = AppPreferences.getInstance().isSmsEnabled();

        boolean isNormalModeEnabled = AppPreferences.getInstance().isNormalModeEnabled();
        boolean isVibrateModeEnabled = AppPreferences.getInstance().isVibrateModeEnabled();
        boolean isSilentModeEnabled = AppPreferences.getInstance().isSilentModeEnabled();

        boolean isTimeRangeEnabled = AppPreferences.getInstance().isTimeRangeEnabled();

        if(!isEnabled) return false;
        if(!isCallEnabled && type.equals("incoming_call")) return false;
        if(!isSmsEnabled && type.equals("incoming_sms")) return false;
        if(mode == AudioManager.RINGER_MODE_NORMAL){
            if(!isNormalModeEnabled) return false;
        }else if(mode == AudioManager.RINGER_MODE_VIBRATE){
            if(!isVibrateModeEnabled) return false;
        }else if(mode == AudioManager.RINGER_MODE_SILENT){
            if(!isSilentModeEnabled) return false;
        }

        if(isTimeRangeEnabled) {
            Calendar c = Calendar.getInstance();
            int minutes = c.get(Calendar.MINUTE);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String  mStartTimeStr = AppPreferences.getInstance().getStartTime();
            String  mEndTimeStr = AppPreferences.getInstance().getEndTime();

            // Start and end are stored as "HH:mm". The text before the first colon must be a
            // number, or parseInt throws, and that is not caught here.
            String[] splitStart = mStartTimeStr.split(":");
            String[] splitEnd = mEndTimeStr.split(":");
            int startHour = Integer.parseInt(splitStart[0]);
            int endHour = Integer.parseInt(splitEnd[0]);

            // Hour and minute are joined without padding, so 9:05 becomes "9:5"; SimpleDateFormat
            // still parses that as 09:05 because the colon separates the fields.
            String currentTime = hour+":"+minutes;

            Log.e("CallService","date:"+mStartTimeStr+"  "+mEndTimeStr+"  "+currentTime);

        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Date dateTo = df.parse(mEndTimeStr);
            Date dateFrom = df.parse(mStartTimeStr);
            Date dateCheck = df.parse(currentTime);
            // Only the hours choose the branch. For a same-day window such as 08:00 to 22:00, the
            // alert is allowed only strictly between the ends, so at exactly 08:00 or 22:00 this
            // returns false.
            if(startHour<=endHour){
                if (dateCheck.after(dateFrom) && dateCheck.before(dateTo))
                    Log.e("CallService","date in");
                else {
                    Log.e("CallService","date out");
                    return false;
                }
            }else{
                // For an overnight window such as 22:00 to 07:00, the alert is blocked only when
                // strictly after 07:00 and strictly before 22:00. So 23:30, 03:00 and both end
                // points are allowed.
                if (dateCheck.before(dateFrom) && dateCheck.after(dateTo)){
                    Log.e("CallService","date in");
                    return false;
                }
                else {
                    Log.e("CallService","date out");
                }
            }
        } catch (ParseException e) {
            // A time that fails to parse is only printed, and the method falls through to true.
            e.printStackTrace();
        }
        }
        return true;
    }

    /**
     * MULTIPLY tints the existing drawables, white when checked and grey when not; the "#90"
     * prefix gives the track a translucent alpha.
     */
    public void tintSwitch(SwitchCompat switchCompat) {
        if (switchCompat.isChecked()) {
            switchCompat.getThumbDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            switchCompat.getTrackDrawable().setColorFilter(Color.parseColor("#90ffffff"), PorterDuff.Mode.MULTIPLY);
        } else {
            switchCompat.getThumbDrawable().setColorFilter(Color.parseColor("#757575"), PorterDuff.Mode.MULTIPLY);
            switchCompat.getTrackDrawable().setColorFilter(Color.parseColor("#90757575"), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Walks the tree depth first, enabling or disabling every view. Only ImageView and
     * ToggleButton are also dimmed to alpha 0.2; other views show only their own disabled state.
     */
    public void setEnabledRecursive(View v, boolean isEnabled) {
        v.setEnabled(isEnabled);
        if(v instanceof ImageView || v instanceof ToggleButton) {
            if (!isEnabled) {
                v.setAlpha(0.2f);
            } else {
                v.setAlpha(1f);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            for (int i=0; i<vg.getChildCount(); i++) {
                setEnabledRecursive(vg.getChildAt(i), isEnabled);
            }
        }
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        int accessibilityEnabled = 0;
        // Matches the entry format in ENABLED_ACCESSIBILITY_SERVICES: package name, a slash, then
        // the full class name.
        final String service = context.getPackageName() + "/" + MyAccessibilityService.class.getName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // A missing ACCESSIBILITY_ENABLED setting leaves the value at 0, so the result is false.
        // When the setting is on, the colon-separated list is scanned and each entry is compared
        // ignoring case.
        if (accessibilityEnabled == 1) {

            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String notificationListeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        String pkgName = context.getPackageName();

        // This is a substring test on the raw setting string; null means no listener is enabled.
        return notificationListeners != null && notificationListeners.contains(pkgName);
    }

    public static boolean isServiceEnabled(Context context){
        // From API 18 the notification listener is checked; older versions rely on the
        // accessibility service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return isNotificationListenerEnabled(context);
        }else{
            return isAccessibilityServiceEnabled(context);
        }
    }

    /**
     * True when the sticky battery broadcast gives a level (level * 100 / scale) below the saved
     * battery limit. Without that broadcast nothing is known, and the flash is not held back.
     */
    public static boolean isBatteryBelowLimit(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return false;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 of scale 100 gives 45, below a limit of 50, so the result is true.
        // Integer division floors, so 7 of 15 gives 46. Missing extras stay at -1 and yield false.
        return level >= 0 && scale > 0 && level * 100 / scale < AppPreferences.getInstance().getBatteryLimit();
    }
}

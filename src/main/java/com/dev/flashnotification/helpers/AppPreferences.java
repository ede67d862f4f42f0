/*
 * Reads and writes the flash alert settings as typed values in the default SharedPreferences,
 * through one static instance. init builds that instance from the application context, and
 * getInstance returns whatever init last stored, so it is null until init runs. Each getter
 * supplies its own default when the key is absent. On a fresh install the flash works for calls
 * and SMS in every ringer mode, with no schedule, a 10 percent battery limit and no watched apps.
 * Every setter saves with apply, which updates the in-memory values at once and writes to disk in
 * the background.
 */
package com.dev.flashnotification.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Application-wide settings, kept in the app's default SharedPreferences. init must run first, as
 * FlashAlertApplication does. Some values are read under more than one name; each name below
 * reads one stored key.
 */
public class AppPreferences {
    /**
     * Stored key names. Renaming one leaves the saved value unread, because the getters then fall
     * back to their defaults.
     */
    private static final String FLASH_ENABLED = "flash_enabled";
    private static final String INCOMING_CALL = "incoming_call";
    private static final String INCOMING_SMS = "incoming_sms";
    private static final String NORMAL_MODE = "normal_mode";
    private static final String VIBRATE_MODE = "vibrate_mode";
    private static final String SILENT_MODE = "silent_mode";
    private static final String SCHEDULE = "schedule";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    private static final String BATTERY_LIMIT = "battery_limit";
    private static final String CALL_ON_LENGTH = "call_on_length";
    private static final String CALL_OFF_LENGTH = "call_off_length";
    private static final String SMS_ON_LENGTH = "sms_on_length";
    private static final String SMS_OFF_LENGTH = "sms_off_length";
    private static final String SMS_FLASH_TIMES = "sms_flash_times";
    private static final String VIP = "vip";
    private static final String CHARGE_ENABLED = "charge_enabled";
    private static final String SMART_CHARGING = "smart_charging";
    private static final String QUICK_LAUNCH = "quick_launch";
    private static final String WATCHED_PACKAGES = "watched_packages";

    /**
     * Set by init and never cleared. A second init replaces it with a new wrapper over the same
     * default preferences file.
     */
    private static AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context) {
        // The application context is used so that the singleton keeps no Activity or Service alive
        // after it ends.
        instance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Each put opens its own editor, so two calls are two separate writes rather than one atomic
     * change.
     */
    private void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /* Master switch */
    public boolean isFlashEnabled() {
        return preferences.getBoolean(FLASH_ENABLED, true);
    }

    public boolean isEnabled() {
        return isFlashEnabled();
    }

    public void setFlashEnabled(boolean enabled) {
        put(FLASH_ENABLED, enabled);
    }

    /* Calls and SMS */
    public boolean isIncomingCallEnabled() {
        return preferences.getBoolean(INCOMING_CALL, true);
    }

    public boolean isCallEnabled() {
        return isIncomingCallEnabled();
    }

    public void setIncomingCallEnabled(boolean enabled) {
        put(INCOMING_CALL, enabled);
    }

    public boolean isIncomingSmsEnabled() {
        return preferences.getBoolean(INCOMING_SMS, true);
    }

    public boolean isSmsEnabled() {
        return isIncomingSmsEnabled();
    }

    public void setIncomingSmsEnabled(boolean enabled) {
        put(INCOMING_SMS, enabled);
    }

    /* Ringer modes */
    public boolean isNormalModeEnabled() {
        return preferences.getBoolean(NORMAL_MODE, true);
    }

    public void setNormalModeEnabled(boolean enabled) {
        put(NORMAL_MODE, enabled);
    }

    public boolean isVibrateModeEnabled() {
        return preferences.getBoolean(VIBRATE_MODE, true);
    }

    public void setVibrateModeEnabled(boolean enabled) {
        put(VIBRATE_MODE, enabled);
    }

    public boolean isSilentModeEnabled() {
        return preferences.getBoolean(SILENT_MODE, true);
    }

    public void setSilentModeEnabled(boolean enabled) {
        put(SILENT_MODE, enabled);
    }

    /* Schedule: times are stored as "H:M", without zero padding */
    public boolean isScheduleEnabled() {
        return preferences.getBoolean(SCHEDULE, false);
    }

    public boolean isTimeRangeEnabled() {
        return isScheduleEnabled();
    }

    public void setScheduleEnabled(boolean enabled) {
        put(SCHEDULE, enabled);
    }

    public String getStartTime() {
        // The defaults "8:0" and "22:0" mean 08:00 and 22:00. setStartTime(7, 5) stores "7:5", so
        // a reader has to split on the colon rather than slice fixed positions.
        return preferences.getString(START_TIME, "8:0");
    }

    public void setStartTime(int hour, int minute) {
        preferences.edit().putString(START_TIME, hour + ":" + minute).apply();
    }

    public String getEndTime() {
        return preferences.getString(END_TIME, "22:0");
    }

    public void setEndTime(int hour, int minute) {
        preferences.edit().putString(END_TIME, hour + ":" + minute).apply();
    }

    /* Battery limit in percent */
    public int getBatteryLimit() {
        // Stored as a whole percent with no range check, so any int written here is read back
        // unchanged.
        return preferences.getInt(BATTERY_LIMIT, 10);
    }

    public void setBatteryLimit(int percent) {
        put(BATTERY_LIMIT, percent);
    }

    /* Flash timing in milliseconds */
    public int getCallOnLength() {
        // Call defaults are 300 ms on and 300 ms off, so one blink cycle lasts 600 ms.
        return preferences.getInt(CALL_ON_LENGTH, 300);
    }

    public void setCallOnLength(int milliseconds) {
        put(CALL_ON_LENGTH, milliseconds);
    }

    public int getCallOffLength() {
        return preferences.getInt(CALL_OFF_LENGTH, 300);
    }

    public void setCallOffLength(int milliseconds) {
        put(CALL_OFF_LENGTH, milliseconds);
    }

    public int getSmsOnLength() {
        // SMS defaults are 200 ms on and 200 ms off, so each cycle is 400 ms. With the default
        // count of three, the flashes span about 1200 ms.
        return preferences.getInt(SMS_ON_LENGTH, 200);
    }

    public void setSmsOnLength(int milliseconds) {
        put(SMS_ON_LENGTH, milliseconds);
    }

    public int getSmsOffLength() {
        return preferences.getInt(SMS_OFF_LENGTH, 200);
    }

    public void setSmsOffLength(int milliseconds) {
        put(SMS_OFF_LENGTH, milliseconds);
    }

    public int getSmsFlashTimes() {
        return preferences.getInt(SMS_FLASH_TIMES, 3);
    }

    public void setSmsFlashTimes(int times) {
        put(SMS_FLASH_TIMES, times);
    }

    /* Remove ads */
    public boolean isAdsRemoved() {
        // Ads count as removed when the vip key is true. This getter and setVip use different
        // names for the same key.
        return preferences.getBoolean(VIP, false);
    }

    public void setVip(boolean vip) {
        put(VIP, vip);
    }

    /* Charging screens */
    public boolean isChargeEnabled() {
        // The charge screen defaults to on, while smart charging and quick launch default to off.
        return preferences.getBoolean(CHARGE_ENABLED, true);
    }

    public void setChargeEnabled(boolean enabled) {
        put(CHARGE_ENABLED, enabled);
    }

    public void setChargeScreenEnabled(boolean enabled) {
        setChargeEnabled(enabled);
    }

    public boolean isSmartChargingEnabled() {
        return preferences.getBoolean(SMART_CHARGING, false);
    }

    public void setSmartChargingEnabled(boolean enabled) {
        put(SMART_CHARGING, enabled);
    }

    public boolean isQuickLaunch() {
        return preferences.getBoolean(QUICK_LAUNCH, false);
    }

    /* Apps whose notifications flash */
    public Set<String> getWatchedPackages() {
        // Returns a copy, because the set returned by getStringSet must not be modified. Callers
        // may change the result freely.
        return new HashSet<>(preferences.getStringSet(WATCHED_PACKAGES, new HashSet<String>()));
    }

    public void setWatchedPackages(Set<String> packageNames) {
        // Stores a copy, so later changes to the caller's set do not reach the saved value. A null
        // argument throws in the HashSet constructor before anything is written.
        preferences.edit().putStringSet(WATCHED_PACKAGES, new HashSet<>(packageNames)).apply();
    }
}

/*
 * Tests the charging screens under Robolectric by sending system broadcasts and checking which
 * activities and services start or stop, what the screens show, and how the charge setting in the
 * shared preferences changes. Broadcasts go through the application and are delivered by idling
 * the main looper, so each assert sees the result. Activity and service starts are read back one
 * at a time from the application's shadow. This means a test must consume, or at least not expect,
 * starts left over from earlier steps.
 */
package com.dev.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.service.ScreenStatusService;
import com.dev.flashnotification.ui.ChargeScreenActivity;
import com.dev.flashnotification.ui.LockScreenActivity;
import com.dev.flashnotification.ui.LockScreenSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargingScreensTest {
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance();
        // The test asserts on getNextStartedService, so starts recorded before this test are
        // dropped.
        shadowOf(app).clearStartedServices();
    }

    /**
     * sendBroadcast only queues delivery on the main looper, and idling runs the receivers before
     * the caller's asserts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a battery-changed intent with scale 100, so the level is also the percent.
     * Temperature is in tenths of a degree, so 312 shows as 31℃, and voltage is in millivolts, so
     * 4150 shows as 4.15V. Health is good and power is from AC.
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4150)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void powerConnectedStartsTheLockScreenOnlyWithTheChargeSetting() {
        // This first half relies on the charge setting being on by default: plugging in starts
        // both the lock screen and the screen-status service.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ScreenStatusService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(ScreenStatusService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // With the setting off, a new plug-in must start nothing, so both queues stay empty.
        prefs.setChargeEnabled(false);
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockScreenShowsTheBatteryAndOnlyAFastRightFlingClosesIt() {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        broadcast(battery(45, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("45", text(lock, R.id.tvBattery));
        assertEquals("31\u2103", text(lock, R.id.tvBatteryStatus1));
        assertEquals("4.15V", text(lock, R.id.tvBatteryStatus2));
        assertEquals("Good", text(lock, R.id.tvBatteryStatus3));

        // More than 100 px and more than 1000 px/s, to the right.
        fling(lock, 80, 50);
        fling(lock, -150, 100);
        fling(lock, 150, 500);
        assertFalse(lock.isFinishing());
        fling(lock, 150, 100);
        assertTrue(lock.isFinishing());
    }

    /**
     * Sends a down, a midpoint move and an up along one horizontal line, all sharing the same down
     * time. Then it runs main-looper work due in the next 300 ms, so anything the gesture posts
     * has run before the caller checks isFinishing.
     */
    private static void fling(Activity activity, float dx, long millis) {
        long start = SystemClock.uptimeMillis();
        float x = 100, y = 300;
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + millis / 2, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + millis, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void settingsButtonOpensTheSettingWhoseToggleAndRowFlipIt() {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // The settings button both opens the setting screen and finishes the lock screen.
        lock.findViewById(R.id.bt_setting_container).performClick();
        Intent opened = shadowOf(lock).getNextStartedActivity();
        assertEquals(LockScreenSettingActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(lock.isFinishing());

        // Starts the settings screen from the exact intent the lock screen sent, so any extras it
        // carries are kept.
        LockScreenSettingActivity settings = Robolectric.buildActivity(LockScreenSettingActivity.class, opened).setup().get();
        assertEquals("Settings", text(settings, R.id.toolbar_title));
        ToggleButton toggle = settings.findViewById(R.id.setting_charge_checkbox);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(prefs.isChargeEnabled());
        // Clicking the row also flips the setting, and the toggle follows it back to checked.
        settings.findViewById(R.id.rl_open_lockscreen).performClick();
        assertTrue(prefs.isChargeEnabled());
        assertTrue(toggle.isChecked());
    }

    @Test
    public void chargeScreenShowsTheSegmentBandAndDisableStopsTheService() {
        // The setting is turned off first, so the asserts after setup show that opening the charge
        // screen turns it back on and starts the service.
        prefs.setChargeEnabled(false);
        ChargeScreenActivity charge = Robolectric.buildActivity(ChargeScreenActivity.class).setup().get();
        assertTrue(prefs.isChargeEnabled());
        assertEquals(ScreenStatusService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        View[] segments = {charge.findViewById(R.id.shimmer_view_container_1),
                charge.findViewById(R.id.shimmer_view_container_2), charge.findViewById(R.id.shimmer_view_container_3)};
        // Each pair is a battery level and the index of the highest lit segment. Segments up to
        // that index have alpha 1, the rest 0.6, and only that segment animates. Level 79 lights
        // segment 0, levels 80 and 94 light segments 0 to 1, and level 95 lights all three, so the
        // band edges are at 80 and 95.
        int[][] bands = {{79, 0}, {80, 1}, {94, 1}, {95, 2}};
        for (int[] band : bands) {
            broadcast(battery(band[0], BatteryManager.BATTERY_STATUS_CHARGING));
            assertEquals(band[0] + "%", text(charge, R.id.tv_percent));
            for (int i = 0; i < 3; i++) {
                assertEquals("level " + band[0] + " segment " + i, i <= band[1] ? 1f : 0.6f, segments[i].getAlpha(), 0f);
                assertEquals("level " + band[0] + " blink " + i, i == band[1], segments[i].getAnimation() != null);
            }
        }

        charge.findViewById(R.id.bt_setting_container).performClick();
        // The settings button on this screen opens an alert dialog, and its negative button is the
        // one that disables charging.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the click before checking that the setting is off, the service
        // stopped and the screen finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isChargeEnabled());
        assertEquals(ScreenStatusService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(charge.isFinishing());
    }

    @Test
    public void screenOffWhilePluggedInShowsTheLockScreen() {
        // Creating the service alone must put it in the foreground with a notification.
        ServiceController<ScreenStatusService> service = Robolectric.buildService(ScreenStatusService.class).create();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // The battery state is sent sticky, so a lookup of the current battery state finds it when
        // the screen turns off. Charging, so the lock screen opens.
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING));
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Discharging and unplugged, so screen off starts nothing.
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING));
        // Even while charging, nothing opens once the service is destroyed, so its screen-off
        // handling ends with the service.
        service.destroy();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

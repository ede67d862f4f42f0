/*
 * Shows a full-screen charging panel that mirrors battery state and the clock. onCreate finds the
 * views, registers one receiver for battery and time broadcasts, marks the charge screen enabled
 * in AppPreferences and starts ScreenStatusService. Battery broadcasts update the percent,
 * temperature, voltage and health labels, the progress bar and the shimmer segments. Time
 * broadcasts refresh the clock. The views must exist before the receiver is registered, because
 * onReceive writes to them directly. Disabling from the settings dialog clears the preference,
 * stops the service and closes the screen.
 */
package com.dev.flashnotification.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dev.flashnotification.R;
import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.service.ScreenStatusService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import util.AdLoader;

public class ChargeScreenActivity extends Activity implements View.OnClickListener {
    private SharedPreferences prefs;
    private TextView dateText, timeText, percentText, temperatureText, voltageText, healthText;
    private ProgressBar batteryProgress;
    private ImageView percentIcon;
    private LinearLayout shimmerBattery;
    private FrameLayout shimmerView1, shimmerView2, shimmerView3;
    private int batteryLevel = 75;
    int state = 0;

    /**
     * One receiver serves both the battery and the time actions. It is registered without a
     * handler, so onReceive runs on the main thread and may touch the views.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Missing level or status extras read as 0. A status of 0 matches neither the
                // charging nor the full constant, so the shimmer falls to its idle state.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

                // The level is shown as reported, so 42 becomes 42%.
                percentText.setText(level + "%");
                batteryLevel = level;
                // The extra is in tenths of a degree Celsius and integer division truncates, so
                // 317 shows as 31°C.
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                // Millivolts to volts: 4180 becomes 4.18 and shows as 4.18V, and a missing extra
                // reads as 5000 and shows 5.00V. String.format uses the default locale, so the
                // separator may be a comma.
                float voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 5000) / 1000.0f;
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                temperatureText.setText(temperature + "\u00b0C");
                voltageText.setText(String.format("%.2fV", voltage));
                // Health starts at the good label, so a code that no case lists keeps that text.
                String mHealth = getString(R.string.str_health_good);
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_COLD:
                        mHealth = getString(R.string.str_health_cold);
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        mHealth = getString(R.string.str_health_dead);
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        mHealth = getString(R.string.str_health_good);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        mHealth = getString(R.string.str_health_over_head);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        mHealth = getString(R.string.str_health_over_voltage);
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        mHealth = getString(R.string.str_health_unknown);
                        break;
                    default:
                        break;
                }
                healthText.setText(mHealth);
                batteryProgress.setProgress(batteryLevel);
                updateBatteryAnimation(level, status);
            } else if (action.equals(Intent.ACTION_TIME_TICK) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                    action.equals(Intent.ACTION_TIME_CHANGED)) {
                // ACTION_TIME_TICK arrives once a minute, which keeps the HH:mm clock current. The
                // two change actions catch manual and time-zone changes.
                updateDateTime();
            }
        }
    };

    private void initViews() {
        dateText = findViewById(R.id.tvDate);
        timeText = findViewById(R.id.tvTime);
        percentText = findViewById(R.id.tv_percent);
        percentIcon = findViewById(R.id.iv_percent);
        temperatureText = findViewById(R.id.tvBatteryStatus1);
        voltageText = findViewById(R.id.tvBatteryStatus2);
        healthText = findViewById(R.id.tvBatteryStatus3);
        batteryProgress = findViewById(R.id.progressBarBattery);
        findViewById(R.id.bt_setting_container).setOnClickListener(this);
        findViewById(R.id.bt_close_container).setOnClickListener(this);
        AdLoader.load(this, null, "ca-app-pub-0000000000000000/0000000000");
    }

    private void initShimmerViews() {
        shimmerBattery = findViewById(R.id.shimmer_battery);
        shimmerView1 = findViewById(R.id.shimmer_view_container_1);
        shimmerView2 = findViewById(R.id.shimmer_view_container_2);
        shimmerView3 = findViewById(R.id.shimmer_view_container_3);
    }

    /**
     * Its (dialog, which) signature lets it serve as the Disable button's handler. It turns the
     * charge screen off in AppPreferences, stops ScreenStatusService and closes this screen.
     */
    private void disableChargeAndExit(DialogInterface dialog, int which) {
        AppPreferences.getInstance().setChargeScreenEnabled(false);
        stopService(new Intent(getApplicationContext(), ScreenStatusService.class));
        finish();
    }

    /**
     * Shows charge progress with three segments: alpha 1.0 means filled, 0.6 means dim, and the
     * segment being filled blinks. While charging, level 79 lights and blinks the first segment,
     * 85 lights two and blinks the second, and 96 lights all three and blinks the third. Full
     * lights all three with no blinking. Any other status hides the charge icon and dims all
     * three.
     */
    private void updateBatteryAnimation(int level, int status) {
        // A fresh animation is loaded on every battery broadcast and started on both the battery
        // outline and the blinking segment.
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_alpha);

        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            percentIcon.setVisibility(View.VISIBLE);
            shimmerBattery.startAnimation(blinkAnimation);
            // All three are dimmed first, so the branch below only has to raise the segments
            // already reached.
            shimmerView1.setAlpha(0.6f);
            shimmerView2.setAlpha(0.6f);
            shimmerView3.setAlpha(0.6f);

            // Each branch clears the animations of the segments that are not blinking, so a
            // segment that blinked at a lower level stops once the level passes it.
            if (level < 80) {
                shimmerView1.setAlpha(1.0f);
                shimmerView1.startAnimation(blinkAnimation);
                shimmerView2.clearAnimation();
                shimmerView3.clearAnimation();
            } else if (level < 95) {
                shimmerView1.setAlpha(1.0f);
                shimmerView2.setAlpha(1.0f);
                shimmerView1.clearAnimation();
                shimmerView2.startAnimation(blinkAnimation);
                shimmerView3.clearAnimation();
            } else {
                shimmerView1.setAlpha(1.0f);
                shimmerView2.setAlpha(1.0f);
                shimmerView3.setAlpha(1.0f);
                shimmerView1.clearAnimation();
                shimmerView2.clearAnimation();
                shimmerView3.startAnimation(blinkAnimation);
            }
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            percentIcon.setVisibility(View.VISIBLE);
            shimmerBattery.clearAnimation();
            shimmerView1.clearAnimation();
            shimmerView2.clearAnimation();
            shimmerView3.clearAnimation();
            shimmerView1.setAlpha(1.0f);
            shimmerView2.setAlpha(1.0f);
            shimmerView3.setAlpha(1.0f);
        } else {
            percentIcon.setVisibility(View.GONE);
            shimmerBattery.clearAnimation();
            shimmerView1.clearAnimation();
            shimmerView2.clearAnimation();
            shimmerView3.clearAnimation();
            shimmerView1.setAlpha(0.6f);
            shimmerView2.setAlpha(0.6f);
            shimmerView3.setAlpha(0.6f);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Home is consumed and closes this screen where it reaches apps; elsewhere
        // onUserLeaveHint closes it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            closeScreen();
            return true;
        } else {
            try {
                // Any exception thrown by the default dispatch is caught, and the key is reported
                // as handled.
                return super.dispatchKeyEvent(event);
            } catch (Exception e) {
                return true;
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // The system tells of Home here, as the key itself is not delivered to apps.
        closeScreen();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Close only finishes this screen, and the preference and the service stay as they are.
        if (id == R.id.bt_close_container) {
            finish();
        } else if (id == R.id.bt_setting_container) {
            // Settings asks first: Disable runs disableChargeAndExit, and Not now only dismisses
            // the dialog.
            new AlertDialog.Builder(this).setTitle(R.string.disable_charge_title)
                    .setMessage(R.string.disable_charge_mess)
                    .setNegativeButton(R.string.str_disable, (dialog, which) -> disableChargeAndExit(dialog, which))
                    .setPositiveButton(R.string.str_not_now, (dialog, which) -> dismissDialog(dialog, which))
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .create()
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_dialog);

        initViews();
        initShimmerViews();
        // The clock is filled at once instead of waiting up to a minute for the first tick.
        updateDateTime();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so the current battery state reaches onReceive right
        // after this call and the labels fill without waiting for a change.
        registerReceiver(batteryReceiver, intentFilter);
        // Each creation marks the screen enabled again, even after an earlier disable.
        AppPreferences.getInstance().setChargeScreenEnabled(true);

        // From Android 8.0 on, background service starts are restricted, so the service is started
        // as a foreground service, which must then call startForeground itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), ScreenStatusService.class));
        } else {
            startService(new Intent(getApplicationContext(), ScreenStatusService.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws, and that exception is caught
            // and logged here.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Refreshes the clock and date labels
    public void updateDateTime() {
        // 24-hour time, such as 09:05 or 21:40.
        timeText.setText(DateFormat.format("HH:mm", Calendar.getInstance().getTime()));
        // Weekday abbreviation, unpadded day number and full month name, in the default locale.
        dateText.setText(new SimpleDateFormat("EEE, d MMMM").format(new Date()));
    }

    /**
     * Handler for Not now: it only closes the dialog and leaves the preference and the service
     * unchanged.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Used by the Home handling above; it only finishes this screen.
     */
    public void closeScreen() {
        finish();
    }
}

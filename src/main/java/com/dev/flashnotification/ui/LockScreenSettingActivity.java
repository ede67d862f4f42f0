/*
 * Settings screen for the charging lock screen, opened from LockScreenActivity. It has a toolbar
 * whose back arrow finishes it, and one charge toggle tied to AppPreferences.isChargeEnabled, the
 * option BatteryReceiver checks before showing the lock screen. The toggle starts from the stored
 * value, and every change is written back.
 */
package com.dev.flashnotification.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dev.flashnotification.R;
import com.dev.flashnotification.event.AdCallback;
import com.dev.flashnotification.event.AdError;
import com.dev.flashnotification.helpers.AppPreferences;

public class LockScreenSettingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private ToggleButton chargeToggle;

    /**
     * Tapping anywhere on this row flips the charge toggle, giving it a larger tap target.
     */
    private RelativeLayout lockScreenRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_screen_lock);

        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitleText = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleText.setText(getResources().getString(R.string.action_settings));
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the layout's own toolbar_title TextView shows it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        chargeToggle = findViewById(R.id.setting_charge_checkbox);
        // The stored value is applied before the change listener is attached, so loading it does
        // not trigger a write.
        chargeToggle.setChecked(AppPreferences.getInstance().isChargeEnabled());

        lockScreenRow = findViewById(R.id.rl_open_lockscreen);
        lockScreenRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the opposite of the current state, then flips the toggle. The flip also
                // fires onCheckedChanged, which stores the same value again. For example, checked
                // true stores false, and setChecked(false) then writes false once more.
                AppPreferences.getInstance().setChargeEnabled(!chargeToggle.isChecked());
                chargeToggle.setChecked(!chargeToggle.isChecked());
            }
        });

        chargeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Runs for direct taps on the toggle and for the row's setChecked call alike.
                AppPreferences.getInstance().setChargeEnabled(isChecked);
            }
        });
    }

    /**
     * Clicks are handled by the anonymous listeners above. This method and the ad callbacks below
     * have empty bodies.
     */
    @Override
    public void onClick(View view) {

    }

    /*Ad callbacks*/
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdError(AdError adError) {

    }

    @Override
    public void onAdExpired() {

    }

    @Override
    public void onAdReward(AdCallback adCallback) {

    }

    @Override
    public void onAdResult(int code, Intent intent) {

    }

    @Override
    public void onAdIntent(Intent intent) {

    }

    @Override
    public void onAdEvent(AdCallback adCallback, String firstValue, String secondValue) {

    }
}

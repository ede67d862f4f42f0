/*
 * Full-screen charging screen that BatteryReceiver opens when power is connected. It shows battery
 * level, temperature, voltage and health from ACTION_BATTERY_CHANGED, plus a clock ticking each
 * second, a wave animation, shimmering text and a native banner ad. onResume registers the battery
 * receiver, starts the wave and starts a ClockTicker thread, and onPause undoes all three. Touches
 * outside the settings button and ad areas go to a gesture detector, where a fast rightward fling
 * slides the content off and finishes the activity.
 */
package com.dev.flashnotification.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.flashnotification.R;
import com.dev.flashnotification.event.AdCallback;
import com.dev.flashnotification.event.AdError;
import com.dev.flashnotification.helpers.FacebookAdManager;
import com.dev.flashnotification.helpers.SlideAnimations;
import com.dev.flashnotification.ui.wave.WaveViewHelper;
import com.gelitenight.waveview.library.WaveView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LockScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used for resources and for registering the battery
     * receiver.
     */
    private Context context;

    /**
     * Created fresh in each onResume and interrupted in onPause, so one ticker runs per foreground
     * period.
     */
    private Thread clockThread;
    /**
     * ClockTicker posts its text updates here because views may only be touched on the main
     * thread.
     */
    private Handler mainHandler;
    private GestureDetector gestureDetector;
    private RelativeLayout activityContainer;
    private FrameLayout settingContainer;

    private WaveView waveView;
    private WaveViewHelper waveController;

    private TextView batteryText;
    private TextView tempText;
    private TextView voltageText;
    private TextView healthText;

    private TextView timeText;
    /**
     * SimpleDateFormat is not thread-safe. Both formats are used only inside runnables posted to
     * the main handler, so they stay on one thread.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private TextView dateText;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMMM");

    private ShimmerTextView shimmerText;
    private Shimmer shimmer;

    private TextView appNameText;

    private FacebookAdManager nativeAds;

    /**
     * ACTION_BATTERY_CHANGED is sticky, so right after registration in onResume this receiver gets
     * the latest state and fills the battery views without waiting for a change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int level = -1;
                // The level is a percentage of the reported scale, using integer division. For
                // example, rawLevel 45 with scale 50 gives 90. If either extra is missing or scale
                // is not positive, -1 is shown.
                if (rawLevel >= 0 && scale > 0) {
                    level = (rawLevel * 100) / scale;
                }

                batteryText.setText("" + level);

                // Temperature arrives in tenths of a degree and voltage in millivolts. So 305
                // becomes 30.5 and shows as 31℃, because %.0f rounds half up, and 4200 becomes
                // 4.20V. Missing extras show as 0.
                float temp = (float) (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10;
                double volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) * 0.001;
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

                tempText.setText(String.format("%.0f\u2103", temp));
                voltageText.setText(String.format("%.2fV", volt));

                // Five health codes get their own string. Any other value, including the default 0
                // when the extra is absent, shows the unknown-health text.
                if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                    healthText.setText(LockScreenActivity.this.context.getResources().getString(R.string.str_health_good));
                } else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                    healthText.setText(LockScreenActivity.this.context.getResources().getString(R.string.str_health_over_head));
                } else if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                    healthText.setText(LockScreenActivity.this.context.getResources().getString(R.string.str_health_cold));
                } else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                    healthText.setText(LockScreenActivity.this.context.getResources().getString(R.string.str_health_dead));
                } else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                    healthText.setText(LockScreenActivity.this.context.getResources().getString(R.string.str_health_over_voltage));
                } else {
                    healthText.setText(LockScreenActivity.this.context.getResources().getString(R.string.str_health_unknown));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the window throws because
        // content was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lockscreen);

        this.context = this;
        this.mainHandler = new Handler(Looper.getMainLooper());

        initViews();
    }

    private void initViews() {
        activityContainer = findViewById(R.id.activity_container);

        waveView = findViewById(R.id.wave);
        settingContainer = findViewById(R.id.bt_setting_container);
        // The settings container is the only view wired to onClick, and dispatchTouchEvent lets
        // touches on it reach normal dispatch.
        settingContainer.setOnClickListener(this);

        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setBorder(0, getResources().getColor(R.color.color_transparent));
        waveController = new WaveViewHelper(waveView);

        waveView.setWaveColor(getResources().getColor(R.color.wave_view_2), getResources().getColor(R.color.wave_view_1));
        waveView.setWaterLevelRatio(0.715F);

        SwipeListener swipeListener = new SwipeListener();
        gestureDetector = new GestureDetector(this, swipeListener);

        appNameText = findViewById(R.id.tvAppName);
        appNameText.setText(context.getResources().getString(R.string.app_name));

        tempText = findViewById(R.id.tvBatteryStatus1);
        voltageText = findViewById(R.id.tvBatteryStatus2);
        healthText = findViewById(R.id.tvBatteryStatus3);

        timeText = findViewById(R.id.tvTime);
        dateText = findViewById(R.id.tvDate);
        shimmerText = findViewById(R.id.shimmer_tv);

        batteryText = findViewById(R.id.tvBattery);

        shimmer = new Shimmer();
        // An infinite repeat count keeps the shimmer running until onDestroy cancels it.
        shimmer.setRepeatCount(ValueAnimator.INFINITE).setDuration(2000);
        shimmer.start(shimmerText);

        nativeAds = new FacebookAdManager(context);
        LinearLayout nativeAdLayout = findViewById(R.id.native_ads_framelayout_container);
        // loadAdFrame is applied to the outer ad frame and the banner is loaded into the inner
        // container. dispatchTouchEvent exempts both containers from swipe handling so the ad
        // stays clickable.
        SlideAnimations.loadAdFrame(nativeAdLayout);
        nativeAds.loadNativeBannerAd(findViewById(R.id.native_ads_container));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.waveController.start();

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // This registration is balanced by unregisterReceiver in onPause, so repeated resume and
        // pause cycles never register the receiver twice.
        context.registerReceiver(batteryReceiver, batteryFilter);

        // A new Thread is needed each time, because a Thread cannot be started again after it has
        // run.
        this.clockThread = new Thread(new ClockTicker());
        this.clockThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(batteryReceiver);
        // Interrupting ends ClockTicker's loop, through the InterruptedException from sleep or at
        // the next loop check.
        this.clockThread.interrupt();
        this.waveController.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the endlessly repeating shimmer so its animator does not keep running after the
        // activity is gone.
        shimmer.cancel();

        nativeAds.destroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches inside the settings button or either ad area go through normal view dispatch so
        // they can be clicked. All other touches go only to the gesture detector, so views
        // elsewhere never receive them.
        boolean returnValue = false;

        Rect settingContainerRect = new Rect();
        this.settingContainer.getGlobalVisibleRect(settingContainerRect);

        Rect nativeAdsRect = new Rect();
        LinearLayout nativeAdsLinkLayout = findViewById(R.id.native_ads_container);
        nativeAdsLinkLayout.getGlobalVisibleRect(nativeAdsRect);

        Rect nativeAdsFrameRect = new Rect();
        LinearLayout nativeAdFrame = findViewById(R.id.native_ads_framelayout_container);
        nativeAdFrame.getGlobalVisibleRect(nativeAdsFrameRect);

        // A touch counts as inside when its point falls within any of the three visible
        // rectangles.
        if (settingContainerRect.contains((int) ev.getX(), (int) ev.getY()) || nativeAdsRect.contains((int) ev.getX(), (int) ev.getY()) || nativeAdsFrameRect.contains((int) ev.getX(), (int) ev.getY())) {
            returnValue = super.dispatchTouchEvent(ev);
        } else {
            try {
                // Any exception from the detector is swallowed, and the event is reported as not
                // handled.
                returnValue = this.gestureDetector.onTouchEvent(ev);
            } catch (Exception e) {
            }
        }

        return returnValue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_setting_container:
                Intent settingIntent = new Intent(this, LockScreenSettingActivity.class);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingIntent);

                // Finishing here removes this screen, so leaving settings does not return to it.
                finish();
                break;
        }
    }

    /**
     * Animates activityContainer off in the given direction over duration ms and finishes the
     * activity only when the animation ends. The screen therefore closes after the slide
     * completes, not before.
     */
    private void slideOut(SlideAnimations.SlideDirection slideDirection, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);

        Animator animator = SlideAnimations.createSlideAnimator(activityContainer, slideDirection);
        animatorSet.play(animator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }
        });
        animatorSet.start();
    }

    private class SwipeListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A fling closes the screen only when it is mostly horizontal, travels over 100 px to the
         * right and moves faster than 1000 px/s horizontally. For example, dx 150, dy 40 and vx
         * 1500 slides out, while dx -150 does nothing. Every fling counts as consumed unless an
         * exception is caught, such as from a null e1.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 1000) {
                        if (diffX > 0) {
                            slideOut(SlideAnimations.SlideDirection.RIGHT, 200);
                        }
                    }
                }

                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

    /*Clock thread*/
    class ClockTicker implements Runnable {
        /**
         * Posts the current date and time to the main handler, then sleeps a second, until the
         * thread is interrupted. The first update is posted at once, so the clock fills in as soon
         * as the activity resumes.
         */
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String dateText = dateFormat.format(new Date());
                            String timeText = timeFormat.format(new Date());

                            LockScreenActivity.this.dateText.setText(dateText);
                            LockScreenActivity.this.timeText.setText(timeText);
                        }
                    });

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again, because sleep cleared it when it threw, then
                    // leaves the loop.
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                }
            }
        }
    }

    /*Ad callbacks*/
    @Override
    public void onAdLoaded() {
    }

    /**
     * These ad callbacks have empty bodies, so ad events such as errors or clicks leave the screen
     * unchanged.
     */
    @Override
    public void onAdError(AdError adError) {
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

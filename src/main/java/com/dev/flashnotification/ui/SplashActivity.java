/*
 * Shows a portrait, full-screen splash with a pulsing star, then opens MainActivity and closes.
 * When quick launch is set in AppPreferences, the handoff comes after 1500 ms and AppSession is
 * not initialised. Otherwise AppSession.init runs first and the wait is 3350 ms. The handoff is
 * posted on a main-thread Handler that onDestroy empties.
 */
package com.dev.flashnotification.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import android.support.v7.app.AppCompatActivity;

import com.dev.flashnotification.R;
import com.dev.flashnotification.helpers.AppPreferences;

import util.AppSession;

public class SplashActivity extends AppCompatActivity {

    /**
     * Bound to the main looper so that the delayed openMainActivity runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void setCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, and the
        // short-edges cutout mode set next lets it cover a display cutout too.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setCutoutMode();
        setContentView(R.layout.activity_splash);

        int delayOpenHome;

        if (AppPreferences.getInstance().isQuickLaunch()) {
            delayOpenHome = 1500;
        } else {
            AppSession.init(getApplicationContext());
            delayOpenHome = 3350;
        }

        // Fades from transparent to opaque in 500 ms and reverses forever, so each full pulse
        // takes 1000 ms. The 20 ms start offset delays the first fade slightly.
        Animation fadeInOutAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInOutAnimation.setDuration(500);
        fadeInOutAnimation.setStartOffset(20);
        fadeInOutAnimation.setRepeatMode(Animation.REVERSE);
        fadeInOutAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.star).startAnimation(fadeInOutAnimation);
        handler.postDelayed(SplashActivity.this::openMainActivity, delayOpenHome);
    }

    /**
     * The handoff goes with this instance: one recreated by the turn to portrait posts its own.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Do nothing when back button is pressed
    }
}

/*
 * Shows a full-screen exit layout briefly and then closes itself. onCreate hides the system bars,
 * slides the layout in and posts finish for 1.7 seconds later. onDestroy then releases AppSession,
 * so the release follows the screen's close.
 */
package com.dev.flashnotification.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.dev.flashnotification.R;

import util.AppSession;

public class ExitActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky immersive mode hides the status and navigation bars, which return only briefly
        // after a swipe. The layout flags draw the content behind those bars.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
        setContentView(R.layout.activity_exit);

        // The delay is 1700 ms, and finish runs on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(ExitActivity.this::finish, 1700);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSession.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the transition used when this screen leaves, matching the slide-in set in onCreate.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_left);
    }
}

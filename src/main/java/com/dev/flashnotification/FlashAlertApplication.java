/*
 * Sets up app-wide state when the process starts: it loads preferences, registers three bundled
 * Roboto fonts under the names SERIF, MONOSPACE and SANS_SERIF, and starts the screen-status
 * service.
 */
package com.dev.flashnotification;

import android.app.Application;
import android.content.Intent;

import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.helpers.FontLoader;
import com.dev.flashnotification.service.ScreenStatusService;

public class FlashAlertApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        // This runs first because helpers such as the ad managers read settings through
        // AppPreferences.getInstance().
        AppPreferences.init(this);
        FontLoader.register(
                getApplicationContext(),
                "SERIF",
                "fonts/Roboto-Bold.ttf");

        FontLoader.register(
                getApplicationContext(),
                "MONOSPACE",
                "fonts/Roboto-Medium.ttf");

        FontLoader.register(
                getApplicationContext(),
                "SANS_SERIF",
                "fonts/Roboto-Regular.ttf");
        startService(new Intent(getApplicationContext(), ScreenStatusService.class));
    }

}

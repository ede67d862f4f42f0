/*
 * Drives the real start path under Robolectric. Settings are written first, and the launch intent
 * that the package manager gives for this app picks the first activity. The main looper's clock is
 * then advanced, and the activity the splash started is built and checked against those settings.
 * A second test recreates the splash while its hand-over is pending and checks that only one
 * hand-over happens. Screens are drawn from the decor view at the 411 by 1400 dp size set in the
 * config qualifiers.
 */
package com.dev.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;


import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.ui.MainActivity;
import com.dev.flashnotification.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as a launcher does it: the manifest's MAIN/LAUNCHER activity opens, the splash
 * hands over to MainActivity, and each screen is saved as a PNG under target/screens/. README's
 * start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class AppStartTest {

    @Test
    public void launcherOpensSplashThenMainActivityWithStoredSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These values are written before any activity exists, so MainActivity must read them
        // during setup. The time is stored unpadded as 7:5 and expected back on screen as 07:05.
        AppPreferences.getInstance().setBatteryLimit(25);
        AppPreferences.getInstance().setStartTime(7, 5);
        AppPreferences.getInstance().setIncomingSmsEnabled(false);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry, so the test follows whichever
        // activity the manifest marks as MAIN/LAUNCHER.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        saveScreen(splash, "1-splash");

        // Advancing the main looper by 3350 ms runs every task posted with a delay up to that
        // point, so the splash's timed hand-over fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3350));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        saveScreen(main, "2-main");
        assertEquals("25%", ((TextView) main.findViewById(R.id.on_limit_battery)).getText().toString());
        assertEquals("07:05", ((TextView) main.findViewById(R.id.start_time_value)).getText().toString());
        assertEquals(false, ((ToggleButton) main.findViewById(R.id.switch_incoming_sms)).isChecked());
        // No setting in this test wrote the master switch, so this checks its default of true.
        assertEquals(true, ((ToggleButton) main.findViewById(R.id.switch_power)).isChecked());
    }

    @Test
    public void splashRecreatedByTheTurnToPortraitOpensMainActivityOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Recreating the splash replaces it while the hand-over is pending. The second
        // getNextStartedActivity must be null, so a start left behind by the destroyed instance
        // would fail the test.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3350));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static void saveScreen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view has a size only because setup laid it out. A zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists, and that result is ignored. The
        // path is relative to the test's working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

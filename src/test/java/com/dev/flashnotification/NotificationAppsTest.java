/*
 * Tests the notification-access flow and the per-app flash filter. The first two tests check that
 * the main screen sends the user to the system listener settings until access is granted, and that
 * ticking an app in the list adds or removes its package in the shared preferences. The third test
 * posts notifications straight into the listener service and counts torch switch-ons recorded by
 * the Torch camera shadow. The clock shadow makes a five-second rate limit observable in well
 * under a second of real time.
 */
package com.dev.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.service.NotificationService;
import com.dev.flashnotification.ui.MainActivity;
import com.dev.flashnotification.ui.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Torch.class, NotificationAppsTest.TenfoldClock.class})
public class NotificationAppsTest {
    // Compared against the action of the intent the app starts when listener access is missing.
    private static final String LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    // Package of a launcher app that the test registers with the package manager so that it
    // appears in the app list.
    private static final String CHAT = "com.example.chat";

    /** SystemClock.sleep takes a tenth of its time for real, so the 5-second gap can be seen. */
    @Implements(SystemClock.class)
    public static class TenfoldClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis / 10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, since sleep clears it when it throws.
                Thread.currentThread().interrupt();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Torch.reset();
    }

    private void grantListenerAccess() {
        // Writes the service's flattened component name into the secure setting that lists enabled
        // listeners, so an access check that reads it sees the service as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
    }

    @Test
    public void accessSwitchOpensListenerSettingsAndShowsTheGrantOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ToggleButton access = controller.get().findViewById(R.id.switch_notification);
        access.performClick();
        assertEquals(LISTENER_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        grantListenerAccess();
        // Pausing and resuming makes the activity re-read access in its resume path, which is when
        // the switch turns checked.
        controller.pause().resume();
        assertTrue(access.isChecked());
    }

    @Test
    public void appsRowOpensTheListOnlyWithAccessAndTicksAreKept() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_notification_apps).performClick();
        assertEquals(LISTENER_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        grantListenerAccess();
        main.findViewById(R.id.rl_notification_apps).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());

        ComponentName chat = new ComponentName(CHAT, CHAT + ".Main");
        // Registers an activity labelled Chat with a launcher intent filter, so it is listed among
        // launchable apps.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat).nonLocalizedLabel = "Chat";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, launcher);

        NotificationActivity apps = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        ListView list = apps.findViewById(R.id.app_list);
        int row = -1;
        // Finds the row whose label is Chat. If two rows have that label, the last one wins.
        for (int i = 0; i < list.getCount(); i++) {
            if ("Chat".contentEquals((CharSequence) list.getItemAtPosition(i))) row = i;
        }
        assertFalse(list.isItemChecked(row));
        // One click adds the package to the watched set, and a second click removes it, leaving
        // the set empty.
        shadowOf(list).performItemClick(row);
        assertEquals(Collections.singleton(CHAT), AppPreferences.getInstance().getWatchedPackages());
        shadowOf(list).performItemClick(row);
        assertTrue(AppPreferences.getInstance().getWatchedPackages().isEmpty());
    }

    @Test
    public void watchedAppsFlashAtMostOncePerFiveSeconds() throws Exception {
        AppPreferences.getInstance().setWatchedPackages(Collections.singleton(CHAT));
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();

        // A package outside the watched set must not turn the torch on. The 100 ms wait gives a
        // background blink time to start if one were wrongly scheduled.
        service.onNotificationPosted(posted("com.example.other"));
        Thread.sleep(100);
        assertEquals(0, Torch.ons());

        // Two at once, before any other thread runs, still give one flash.
        service.onNotificationPosted(posted(CHAT));
        service.onNotificationPosted(posted(CHAT));
        // One flash here turns the torch on twice and ends with the camera released.
        Torch.await(() -> Torch.ons() == 2 && Torch.released);
        // 100 ms of real time is 1 s on the tenfold clock: inside the gap.
        service.onNotificationPosted(posted(CHAT));
        Thread.sleep(100);
        assertEquals(2, Torch.ons());

        // By now the test expects the gap to have passed, so one more post gives a second flash,
        // bringing the total to 4 switch-ons.
        Thread.sleep(600);
        service.onNotificationPosted(posted(CHAT));
        Torch.await(() -> Torch.ons() == 4);
    }

    // Only the package differs between calls. The id is 1, the tag is null, the notification is
    // empty, and the user and uid are this process's own.
    private static StatusBarNotification posted(String packageName) {
        return new StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), 0, 0,
                new Notification(), Process.myUserHandle(), System.currentTimeMillis());
    }
}

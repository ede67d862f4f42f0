/*
 * Tests the main screen's remove-ads purchase, its rate, share and privacy links, the exit dialog
 * on back, and the timed exit screen. Ad loading is detected from log output under two ad tags,
 * read through ShadowLog. Purchases go through the activity's purchaseHelper, which stays unpaid
 * until a test sets it paid. The last test reads a static field of AppSession by reflection to see
 * that the session lives until the exit screen is destroyed.
 */
package com.dev.flashnotification.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dev.flashnotification.R;
import com.dev.flashnotification.helpers.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import util.AppSession;

@RunWith(RobolectricTestRunner.class)
public class AdsLinksAndExitTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * Any log line under either ad tag counts as a request. So the log must be cleared before
     * checking that none was made.
     */
    private static boolean adsRequested() {
        return !ShadowLog.getLogsForTag("AdMob").isEmpty() || !ShadowLog.getLogsForTag("AudienceNetwork").isEmpty();
    }

    /**
     * Opens the remove-ads dialog and presses its confirm button, whose id is btn_rate.
     */
    private static void buy(MainActivity main) {
        main.findViewById(R.id.rl_remove_ads).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
    }

    @Test
    public void removeAdsStaysUnpaidUntilTheItemIsPaidThenNoAdLoads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adsRequested());

        // While unpaid, the thank-you toast still shows, but the row stays visible and the ads
        // flag stays off.
        buy(main);
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_remove_ads).getVisibility());
        assertFalse(AppPreferences.getInstance().isAdsRemoved());

        // Setting the item paid makes the next purchase succeed. The row and its divider then
        // hide, and the ads flag is saved.
        main.purchaseHelper.setItemPaid(true);
        buy(main);
        assertEquals(View.GONE, main.findViewById(R.id.rl_remove_ads).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.divider_vip).getVisibility());
        assertTrue(AppPreferences.getInstance().isAdsRemoved());

        // New main and lock screens, and a mode change, log nothing under the ad tags. So the
        // saved flag stops ad loading beyond the activity that bought it.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(LockScreenActivity.class).setup();
        main.findViewById(R.id.rl_normal_mode).performClick();
        assertFalse(adsRequested());
    }

    @Test
    public void rateShareAndPrivacyOpenTheirLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both rate and share must use the store page link followed by the app's package name.
        String store = STORE + main.getPackageName();
        main.findViewById(R.id.rl_rate).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        main.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser's EXTRA_INTENT, not on the chooser itself.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.rl_priacy_policy).performClick();
        assertEquals("https://legal-notice.example/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensTheExitDialogWhoseCancelClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back only shows the dialog; the activity keeps running until cancel.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());

        exit.findViewById(R.id.ads_dialog_btView).performClick();
        // This start is read from the application's shadow rather than the activity's.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(view.getDataString().startsWith(STORE));

        exit.findViewById(R.id.ads_dialog_btCancle).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitScreenFinishesAfterItsDelayAndReleasesTheSession() throws Exception {
        AppSession.init(RuntimeEnvironment.getApplication());
        Field session = AppSession.class.getDeclaredField("appContext");
        session.setAccessible(true);

        ActivityController<ExitActivity> exit = Robolectric.buildActivity(ExitActivity.class).setup();
        // After 1600 ms the screen is still open, and by 1700 ms it is finishing, so its delay
        // falls in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(exit.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(exit.get().isFinishing());

        // appContext is static, so get(null) reads it. It is set by init and cleared when the exit
        // screen is destroyed.
        assertNotNull(session.get(null));
        exit.destroy();
        assertNull(session.get(null));
    }
}

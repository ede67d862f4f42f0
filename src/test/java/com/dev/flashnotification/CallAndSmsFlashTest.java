/*
 * Checks the flash paths from broadcast to torch, with the torch replaced by the Torch shadow. The
 * tests read that shadow as a list of on@ and off@ entries with times. Broadcasts go through the
 * app's manifest receivers, and the service intent they produce is fed to a service built by
 * Robolectric, so receiver gating and service timing are tested together. Settings are changed
 * through AppPreferences before each broadcast, and setUp calls Torch.reset to clear what the
 * previous test recorded.
 */
package com.dev.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.helpers.SettingsHelper;
import com.dev.flashnotification.service.PhoneService;
import com.dev.flashnotification.service.SmsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Torch.class)
public class CallAndSmsFlashTest {
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance();
        Torch.reset();
    }

    /** Sends a broadcast as the phone does and returns the service that the app started, if any. */
    private Intent broadcast(Intent intent) {
        // Clearing first means a null result shows that this broadcast started nothing, rather
        // than returning a service left over from an earlier call.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(intent);
        // Manifest receivers run only when the main looper idles, so the service start is recorded
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private static Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    private static Intent sms() {
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
    }

    @Test
    public void ringingBlinksTheSavedCallLengthsUntilTheCallIsAnswered() throws Exception {
        prefs.setCallOnLength(100);
        prefs.setCallOffLength(250);
        // The service gets the exact intent that the receiver started, so it sees the same
        // EXTRA_STATE that the receiver saw.
        ServiceController<PhoneService> service = Robolectric.buildService(PhoneService.class,
                broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING))).create().startCommand(0, 1);
        // Waits for on, off, on, off, so that both an on period and an off period can be measured.
        Torch.await(() -> Torch.changes.size() >= 4);

        service.withIntent(broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK))).startCommand(0, 2);
        // OFFHOOK makes onStartCommand call stopSelf. destroy is then called explicitly so that
        // onDestroy runs and stops the blinker.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        Torch.await(() -> Torch.released);

        assertTrue(Torch.changes.get(0).startsWith("on@"));
        // at(1) minus at(0) is the time the torch stayed on, which must equal the 100 ms just
        // saved. at(2) minus at(1) is the 250 ms off period.
        assertEquals(100, Torch.at(1) - Torch.at(0));
        assertEquals(250, Torch.at(2) - Torch.at(1));
        // Fewer than 300 ons shows that answering the call cut the blink short before it reached
        // its count.
        assertTrue(Torch.ons() < 300);
        // The last change is off, so stopping mid-cycle leaves the torch dark.
        assertTrue(Torch.changes.get(Torch.changes.size() - 1).startsWith("off@"));
    }

    @Test
    public void smsAndMmsBlinkTheSavedCountThenTheServiceStops() throws Exception {
        // Robolectric's broadcasts drop the MMS type from manifest filters, so these go to the
        // receivers that the package manager resolves, as the platform does.
        for (Intent received : new Intent[] {new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION),
                new Intent(Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION).setType("application/vnd.wap.mms-message"),
                new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType("application/vnd.wap.mms-message")}) {
            // Each delivery action and MMS type must resolve to exactly one receiver, and calling
            // that receiver directly must start SmsService.
            List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(received, 0);
            assertEquals(1, receivers.size());
            shadowOf(app).clearStartedServices();
            ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, received);
            assertEquals(SmsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        prefs.setSmsFlashTimes(4);
        SmsService service = Robolectric.buildService(SmsService.class, broadcast(sms())).create().startCommand(0, 1).get();
        // SmsService stops itself only when its blinker ends, so waiting for isStoppedBySelf waits
        // for the whole count of 4.
        Torch.await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(4, Torch.ons());
    }

    @Test
    public void eachGateOfShouldNotifyStopsTheFlash() {
        Intent ring = phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // With default settings a ring must start a service, so each null below comes from the
        // gate just changed. Each switch is restored before the next gate.
        assertNotNull(broadcast(ring));

        prefs.setFlashEnabled(false);
        // The master switch blocks calls and SMS alike, while the call switch below blocks only
        // calls.
        assertNull(broadcast(ring));
        assertNull(broadcast(sms()));
        prefs.setFlashEnabled(true);

        prefs.setIncomingCallEnabled(false);
        assertNull(broadcast(ring));
        assertNotNull(broadcast(sms()));
        prefs.setIncomingCallEnabled(true);

        prefs.setIncomingSmsEnabled(false);
        assertNull(broadcast(sms()));
        assertNotNull(broadcast(ring));
        prefs.setIncomingSmsEnabled(true);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // In vibrate mode with its switch off, the ring is blocked. Silent mode keeps its default
        // of true, so the same ring passes after the switch to silent.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        prefs.setVibrateModeEnabled(false);
        assertNull(broadcast(ring));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertNotNull(broadcast(ring));

        // A window from a time to the same time holds no time at all.
        prefs.setScheduleEnabled(true);
        prefs.setStartTime(6, 0);
        prefs.setEndTime(6, 0);
        assertNull(broadcast(ring));
    }

    @Test
    public void aBatteryBelowTheLimitStopsBothFlashes() throws Exception {
        prefs.setBatteryLimit(10);
        // A level of 18 on a scale of 200 is 9 percent, under the limit of 10, so both services
        // stop at once and the torch never changes.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 18).putExtra(BatteryManager.EXTRA_SCALE, 200));
        PhoneService phone = Robolectric.buildService(PhoneService.class, phoneState(TelephonyManager.EXTRA_STATE_RINGING))
                .create().startCommand(0, 1).get();
        SmsService sms = Robolectric.buildService(SmsService.class, sms()).create().startCommand(0, 1).get();
        assertTrue(shadowOf(phone).isStoppedBySelf());
        assertTrue(shadowOf(sms).isStoppedBySelf());
        assertTrue(Torch.changes.isEmpty());

        // A level of 20 on a scale of 200 is 10 percent, equal to the limit. The SMS flash runs,
        // so a level equal to the limit does not count as below it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 200));
        SmsService allowed = Robolectric.buildService(SmsService.class, sms()).create().startCommand(0, 1).get();
        Torch.await(() -> shadowOf(allowed).isStoppedBySelf());
        assertEquals(prefs.getSmsFlashTimes(), Torch.ons());
    }

    @Test
    public void scheduleWindowsSameDayAndOvernight() {
        TimeZone original = TimeZone.getDefault();
        try {
            // Shift the local clock to 12:00 so that the windows below are fixed.
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // At 09:30 UTC, minutesToNoon is 720 − 570 = 150, so the zone is UTC+2:30 and local
            // time reads 12:00. A negative value does the same for an offset west of UTC.
            int minutesToNoon = 12 * 60 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
            TimeZone.setDefault(new SimpleTimeZone(minutesToNoon * 60000, "noon"));
            prefs.setScheduleEnabled(true);

            // At 12:00 local time, 8 to 22 holds noon, 13 to 22 starts after it, and 12 to 22
            // fails, so a time equal to the start is outside. 22 to 13 crosses midnight and covers
            // noon, while 22 to 6 crosses midnight but ends before noon.
            assertTrue(notifiesBetween(8, 22));
            assertFalse(notifiesBetween(13, 22));
            assertFalse(notifiesBetween(12, 22));
            assertTrue(notifiesBetween(22, 13));
            assertFalse(notifiesBetween(22, 6));
        } finally {
            TimeZone.setDefault(original);
        }
    }

    private boolean notifiesBetween(int startHour, int endHour) {
        prefs.setStartTime(startHour, 0);
        prefs.setEndTime(endHour, 0);
        // Calls shouldNotify directly with the incoming_call type, so only the gates are tested,
        // with no broadcast or service.
        return SettingsHelper.getInstance(app).shouldNotify(app, "incoming_call");
    }
}

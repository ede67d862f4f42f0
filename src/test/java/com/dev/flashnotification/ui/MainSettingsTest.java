/*
 * Tests the main settings screen: the power row and ringer-mode rows, the schedule time pickers,
 * the flash-length, flash-count and battery-limit dialogs, and the SMS test blink. Each test
 * builds a fresh MainActivity after clearing the Torch camera shadow's record. Clicks go to views
 * by id, and the results are checked both on screen and in the shared preferences. Dialogs are
 * reached through ShadowDialog's latest dialog, so each step works on whichever dialog the last
 * click opened.
 */
package com.dev.flashnotification.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dev.flashnotification.R;
import com.dev.flashnotification.Torch;
import com.dev.flashnotification.helpers.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Torch.class)
public class MainSettingsTest {
    private MainActivity main;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // Clears torch changes left by an earlier test before the activity is built.
        Torch.reset();
        prefs = AppPreferences.getInstance();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void seek(Dialog dialog, int id, int progress) {
        ((SeekBar) dialog.findViewById(id)).setProgress(progress);
    }

    private boolean checked(int id) {
        return ((ToggleButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void powerRowSwitchesAlertsAndGreysTheCards() {
        // Assumes alerts start enabled. The first click disables them, shows a toast and disables
        // the cards.
        click(R.id.rl_enable);
        assertEquals("Flash alerts disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isFlashEnabled());
        assertFalse(main.findViewById(R.id.card_1).isEnabled());

        click(R.id.rl_enable);
        assertEquals("Flash alerts enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.card_5).isEnabled());

        // All three ringer modes off turns the power off; power on brings them back.
        click(R.id.rl_normal_mode);
        click(R.id.rl_vibrate_mode);
        assertTrue(checked(R.id.switch_power));
        click(R.id.rl_silent_mode);
        assertFalse(checked(R.id.switch_power));
        assertFalse(prefs.isFlashEnabled());
        // Turning the power back on re-enables all three modes, both in the switches and in the
        // preferences.
        click(R.id.rl_enable);
        assertTrue(checked(R.id.switch_normal_mode) && checked(R.id.switch_vibrate_mode) && checked(R.id.switch_silent_mode));
        assertTrue(prefs.isNormalModeEnabled() && prefs.isVibrateModeEnabled() && prefs.isSilentModeEnabled());
    }

    @Test
    public void scheduleSwitchAndTimePickers() {
        click(R.id.set_time);
        assertTrue(prefs.isScheduleEnabled());
        assertTrue(main.findViewById(R.id.start_time).isEnabled());

        click(R.id.start_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The shown time is zero-padded, 09:05, while the stored value is not, 9:5. Code that
        // parses the stored string must accept single digits.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:05", ((TextView) main.findViewById(R.id.start_time_value)).getText().toString());
        assertEquals("9:5", prefs.getStartTime());
    }

    @Test
    public void dialogsSaveWhatTheirSeekbarsShow() {
        click(R.id.rl_incoming_call);
        Dialog call = ShadowDialog.getLatestDialog();
        // The dialog opens showing the stored on-length.
        assertEquals(prefs.getCallOnLength() + " ms", text(call, R.id.on_length_ms));
        // Lengths snap down to 50 ms steps, 50 ms up: progress 149 is 150 ms, 0 is 50 ms.
        seek(call, R.id.seekbar_on_length, 149);
        seek(call, R.id.seekbar_off_length, 0);
        assertEquals("150 ms", text(call, R.id.on_length_ms));
        assertEquals("50 ms", text(call, R.id.off_length_ms));
        // Call alerts are turned off before OK, and the lengths chosen in the dialog are still
        // saved.
        prefs.setIncomingCallEnabled(false);
        call.findViewById(R.id.callOk).performClick();
        assertEquals(150, prefs.getCallOnLength());
        assertEquals(50, prefs.getCallOffLength());
        assertFalse(call.isShowing());

        click(R.id.rl_incoming_sms);
        Dialog sms = ShadowDialog.getLatestDialog();
        // With the same rule, progress 75 gives 50 + 50 = 100 ms, the SMS on-length checked below.
        seek(sms, R.id.text_seekbar_on_length, 75);
        seek(sms, R.id.text_seekbar_flash_time, 0);
        // The count is progress plus one: 0 gives 1 time and 4 gives 5.
        assertEquals("1 times", text(sms, R.id.text_flash_time));
        seek(sms, R.id.text_seekbar_flash_time, 4);
        assertEquals("5 times", text(sms, R.id.text_flash_time));
        sms.findViewById(R.id.txtOk).performClick();
        assertEquals(100, prefs.getSmsOnLength());
        assertEquals(5, prefs.getSmsFlashTimes());

        click(R.id.rl_limit_battery);
        Dialog battery = ShadowDialog.getLatestDialog();
        // SeekBar clamps progress to its maximum, so 1000 shows 100%. The value is progress plus
        // one, so 29 gives 30%.
        seek(battery, R.id.seekbar_limit_battery, 1000);
        assertEquals("100%", text(battery, R.id.limit_battery_value));
        seek(battery, R.id.seekbar_limit_battery, 29);
        battery.findViewById(R.id.batteryOK).performClick();
        assertEquals(30, prefs.getBatteryLimit());
        assertEquals("30%", ((TextView) main.findViewById(R.id.on_limit_battery)).getText().toString());

        // A cancelled move is not saved by a later OK on the reopened dialog.
        click(R.id.rl_limit_battery);
        // Progress 79 would be 80%. Cancel discards it, and the reopened dialog starts from the
        // saved 30, so OK keeps 30.
        seek(ShadowDialog.getLatestDialog(), R.id.seekbar_limit_battery, 79);
        ShadowDialog.getLatestDialog().findViewById(R.id.batteryCancel).performClick();
        click(R.id.rl_limit_battery);
        ShadowDialog.getLatestDialog().findViewById(R.id.batteryOK).performClick();
        assertEquals(30, prefs.getBatteryLimit());
    }

    @Test
    public void smsTestButtonBlinksThenResetsItself() throws Exception {
        // Two flash times, so the test blink should turn the torch on exactly twice.
        prefs.setSmsFlashTimes(2);
        click(R.id.rl_incoming_sms);
        Dialog sms = ShadowDialog.getLatestDialog();
        sms.findViewById(R.id.txtTest).performClick();
        // While the blink runs, the button reads Stop.
        assertEquals("Stop", text(sms, R.id.txtTest));
        Torch.await(() -> {
            // The main looper is idled on each poll, so the button reset the blink posts back to
            // the UI can run and turn the label back to Test.
            shadowOf(Looper.getMainLooper()).idle();
            return text(sms, R.id.txtTest).equals("Test");
        });
        assertEquals(2, Torch.ons());

        // Cancel closes the dialog.
        sms.findViewById(R.id.txtCancel).performClick();
        assertFalse(sms.isShowing());
    }
}

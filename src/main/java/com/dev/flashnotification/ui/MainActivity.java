/*
 * Runs the flash-alert settings screen. Each toggle takes its first state from the AppPreferences
 * singleton and writes changes back to it, and the master power switch enables or disables five
 * cards of settings as a block. Row clicks and dialog button clicks all go through the single
 * onClick switch. Three editor dialogs (call blink timing, SMS blink timing and count, battery
 * limit) keep draft values in fields that their OK handlers then save. One FlashBlinker runs test
 * blinks on a new thread, with testIdle tracking whether a test is running, and back press opens
 * an exit dialog instead of closing.
 */
package com.dev.flashnotification.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dev.flashnotification.R;
import com.dev.flashnotification.event.AdCallback;
import com.dev.flashnotification.event.AdError;
import com.dev.flashnotification.helpers.AppPreferences;
import com.dev.flashnotification.helpers.FacebookAdManager;
import com.dev.flashnotification.helpers.FlashBlinker;
import com.dev.flashnotification.helpers.SettingsHelper;
import com.dev.flashnotification.ui.dialog.TimePickerDialog;

/**
 * The activity is its own OnClickListener, so rows and dialog buttons share one dispatcher keyed
 * by view id.
 */
public class MainActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout enableLayout,
			incomingCallLayout, incomingSmsLayout, normalModeLayout,
			vibrateModeLayout, silentModeLayout, startTimeLayout,
			endTimeLayout, limitBatteryLayout, setTimeLayout,
			notificationAppsLayout, languageLayout, rateLayout,
			shareLayout, removeAdsLayout, smartChargingLayout,
			privacyPolicyLayout;

	private ToggleButton powerSwitch, incomingCallSwitch,
			incomingSmsSwitch, normalModeSwitch, vibrateModeSwitch,
			silentModeSwitch, setTimeSwitch, notificationSwitch,
			smartChargingSwitch;

	private TextView startTimeValue, endTimeValue, batteryLimitValue;

	private ImageView startTimeIcon, endTimeIcon, incomingCallIcon,
			incomingSmsIcon, normalModeIcon, vibrateModeIcon, silentModeIcon,
			limitBatteryIcon, notificationAppsIcon,
			languageIcon, rateIcon, shareIcon, starIcon, removeAdsIcon;

	/**
	 * These are kept so onDestroy can dismiss them and so a repeat click does not stack a second
	 * copy on top of one that is showing.
	 */
	private Dialog phoneSettingDialog, messageSettingDialog, batteryDialog;

	/**
	 * Shared by both timing dialogs, so whichever dialog is open drives the same blinker and the
	 * same running flag.
	 */
	private FlashBlinker flashTester;

	/**
	 * Draft values of the open dialog. The dialog's opener loads them from preferences, its
	 * seekbars change them, and its OK case in onClick saves them. Cancel leaves preferences
	 * untouched. pickedHour and pickedMinute hold the time passed to the picker.
	 */
	private int onLengthMs, offLengthMs, flashTimes, batteryLimit,
			pickedHour, pickedMinute;

	/**
	 * Seekbar positions are snapped down to multiples of this before the 50 ms floor is added.
	 */
	private int progressStep = 50;

	/**
	 * True when no test blink is running. Each timing dialog resets it to true when it opens, and
	 * its Test button flips it.
	 */
	private boolean testIdle = true;

	private FacebookAdManager topAdHelper, bottomAdHelper;

	private TimePickerDialog timePickerDialog;

	private String packageName;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView runs, because Android
		// rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		topAdHelper = new FacebookAdManager(this);
		// An interstitial is requested at once, and again after several later actions such as
		// saving a dialog or turning alerts off.
		topAdHelper.loadInterstitial();
		bottomAdHelper = new FacebookAdManager(this);

		setContentView(R.layout.activity_flash_alert);

		packageName = getApplicationContext().getPackageName();
		// Created before initViews, because the dialog listeners and onDestroy call into it
		// without null checks.
		flashTester = new FlashBlinker(getApplicationContext(), 150, 150, 0);

		initViews();
	}


	private void initViews () {
		// Each native ad slot is filled by two helpers: the inherited adLifecycle and one of the
		// two ad managers.
		adLifecycle.showNativeAd(findViewById(R.id.native_ads_admob));
		topAdHelper.loadNativeAd(findViewById(R.id.native_ad_container));
		adLifecycle.showNativeAd(findViewById(R.id.native_ads_admob_2));
		bottomAdHelper.loadNativeAd(findViewById(R.id.native_ad_container2));
		enableLayout = findViewById(R.id.rl_enable);
		incomingCallLayout = findViewById(R.id.rl_incoming_call);
		incomingSmsLayout = findViewById(R.id.rl_incoming_sms);
		normalModeLayout = findViewById(R.id.rl_normal_mode);
		vibrateModeLayout = findViewById(R.id.rl_vibrate_mode);
		silentModeLayout = findViewById(R.id.rl_silent_mode);
		languageLayout = findViewById(R.id.rl_language);
		rateLayout = findViewById(R.id.rl_rate);
		shareLayout = findViewById(R.id.rl_share);
		removeAdsLayout = findViewById(R.id.rl_remove_ads);
		privacyPolicyLayout = findViewById(R.id.rl_priacy_policy);

		languageIcon = findViewById(R.id.icon_language);
		rateIcon = findViewById(R.id.icon_rate);
		shareIcon = findViewById(R.id.icon_share);
		removeAdsIcon = findViewById(R.id.icon_remove_ads);
		starIcon = findViewById(R.id.img_star_important);

		incomingCallSwitch = findViewById(R.id.switch_incoming_call);
		// The stored state is applied before the listener is attached, so restoring it does not
		// fire a write back to preferences. The same order is used for every switch below.
		incomingCallSwitch.setChecked(AppPreferences.getInstance().isIncomingCallEnabled());
		incomingCallSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance().setIncomingCallEnabled(isChecked);
			}
		});

		incomingSmsSwitch = findViewById(R.id.switch_incoming_sms);
		incomingSmsSwitch.setChecked(AppPreferences.getInstance().isIncomingSmsEnabled());
		incomingSmsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance().setIncomingSmsEnabled(isChecked);
			}
		});
		normalModeSwitch = findViewById(R.id.switch_normal_mode);
		normalModeSwitch.setChecked(AppPreferences.getInstance().isNormalModeEnabled());
		vibrateModeSwitch = findViewById(R.id.switch_vibrate_mode);
		vibrateModeSwitch.setChecked(AppPreferences.getInstance().isVibrateModeEnabled());
		silentModeSwitch = findViewById(R.id.switch_silent_mode);
		silentModeSwitch.setChecked(AppPreferences.getInstance().isSilentModeEnabled());
		// Every mode listener saves its flag and then runs syncPowerSwitch, so switching the last
		// mode off also turns the master switch off.
		normalModeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance().setNormalModeEnabled(isChecked);
				syncPowerSwitch();
			}
		});
		vibrateModeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance().setVibrateModeEnabled(isChecked);
				syncPowerSwitch();
			}
		});
		silentModeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance().setSilentModeEnabled(isChecked);
				syncPowerSwitch();
			}
		});


		// Loaded here only so the battery row label shows the stored limit. The battery dialog
		// reloads it each time it opens.
		batteryLimit = AppPreferences.getInstance().getBatteryLimit();

		startTimeLayout = findViewById(R.id.start_time);
		endTimeLayout = findViewById(R.id.end_time);
		limitBatteryLayout = findViewById(R.id.rl_limit_battery);
		setTimeLayout = findViewById(R.id.set_time);
		notificationAppsLayout = findViewById(R.id.rl_notification_apps);

		startTimeValue = findViewById(R.id.start_time_value);
		endTimeValue = findViewById(R.id.end_time_value);
		startTimeIcon = findViewById(R.id.icon_start_time);
		endTimeIcon = findViewById(R.id.icon_end_time);

		incomingCallIcon = findViewById(R.id.icon_incoming_call);
		incomingSmsIcon = findViewById(R.id.icon_incoming_sms);
		normalModeIcon = findViewById(R.id.icon_normal_mode);
		vibrateModeIcon = findViewById(R.id.icon_vibrate_mode);
		silentModeIcon = findViewById(R.id.icon_silent_mode);
		limitBatteryIcon = findViewById(R.id.icon_limit_battery);
		notificationAppsIcon = findViewById(R.id.icon_notification_apps);

		batteryLimitValue = findViewById(R.id.on_limit_battery);

		setTimeSwitch = findViewById(R.id.switch_set_time);
		setTimeSwitch.setChecked(AppPreferences.getInstance().isScheduleEnabled());
		setTimeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance().setScheduleEnabled(isChecked);
				setTimeLayoutsEnabled(isChecked);
			}
		});

		// The stored time is split on ":" and each part is zero-padded, so "7:5" shows as "07:05".
		// A value with no colon, or with a non-numeric part, throws when parsed.
		String startTime = AppPreferences.getInstance().getStartTime();
		startTimeValue.setText(
				String.format("%02d", Integer.parseInt(startTime.split(":")[0])) + 
				":" + 
				String.format("%02d", Integer.parseInt(startTime.split(":")[1])));
		String endTime = AppPreferences.getInstance().getEndTime();
		endTimeValue.setText(
				String.format("%02d", Integer.parseInt(endTime.split(":")[0])) + 
				":" + 
				String.format("%02d", Integer.parseInt(endTime.split(":")[1])));
		batteryLimitValue.setText(batteryLimit + "%");

		powerSwitch = findViewById(R.id.switch_power);
		powerSwitch.setChecked(AppPreferences.getInstance().isFlashEnabled());
		// When alerts are stored as off, every card starts disabled. The power listener repeats
		// the same five calls whenever the switch changes.
		SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_1), AppPreferences.getInstance().isFlashEnabled());
		SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_2), AppPreferences.getInstance().isFlashEnabled());
		SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_3), AppPreferences.getInstance().isFlashEnabled());
		SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_4), AppPreferences.getInstance().isFlashEnabled());
		SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_5), AppPreferences.getInstance().isFlashEnabled());

		powerSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The toast tells the user the new state. Only the turn-off path also requests an
				// interstitial.
				if (isChecked) {
					Toast.makeText(
							getApplicationContext(), 
							getResources().getString(R.string.str_flash_alerts_enabled), 
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							getApplicationContext(), 
							getResources().getString(R.string.str_flash_alerts_disabled), 
							Toast.LENGTH_SHORT).show();
					topAdHelper.loadInterstitial();
				}
				SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_1), isChecked);
				SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_2), isChecked);
				SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_3), isChecked);
				SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_4), isChecked);
				SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(findViewById(R.id.card_5), isChecked);
				// The start and end rows are usable only when alerts and the schedule are both on.
				// The non-short-circuit & evaluates both sides, which gives the same result here.
				setTimeLayoutsEnabled(isChecked & setTimeSwitch.isChecked());
				// The flag is saved before the all-modes check, so the mode listeners fired below
				// see alerts already stored as on.
				AppPreferences.getInstance().setFlashEnabled(isChecked);
				// Turning alerts on with every mode off re-enables all modes
				if (isChecked && !normalModeSwitch.isChecked() && 
						!vibrateModeSwitch.isChecked() && !silentModeSwitch.isChecked()) {
					// Vibrate is set first, so when its listener runs syncPowerSwitch at least one
					// mode is already on and the power switch stays on.
					vibrateModeSwitch.setChecked(true);
					silentModeSwitch.setChecked(true);
					normalModeSwitch.setChecked(true);
				}
			}
		});

		// The schedule rows get the same combined rule at start-up that the power listener applies
		// on later changes.
		setTimeLayoutsEnabled(setTimeSwitch.isChecked() & powerSwitch.isChecked());

		notificationSwitch = findViewById(R.id.switch_notification);
		// The click only opens system settings. The switch's checked state is not saved here;
		// onResume sets it again from whether the service is actually enabled.
		notificationSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On API 18 and later the notification listener settings open. Older versions get
				// accessibility settings instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					startActivity(new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
				} else {
					Intent accessibilitySettings =new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
					startActivity(accessibilitySettings);
				}
			}
		});

		smartChargingLayout = findViewById(R.id.rl_enable_smart_charging);
		smartChargingSwitch = findViewById(R.id.switch_enable_smart_charging);
		// Tapping the row toggles the switch through the rl_enable_smart_charging case, and the
		// switch listener below saves the flag.
		smartChargingLayout.setOnClickListener(this);
		smartChargingSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance().setSmartChargingEnabled(isChecked);
			}
		});

		// The rows below all go to onClick. The dialog buttons are attached later, when each
		// dialog is built.
		enableLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		limitBatteryLayout.setOnClickListener(this);
		setTimeLayout.setOnClickListener(this);
		notificationAppsLayout.setOnClickListener(this);
		incomingCallLayout.setOnClickListener(this);
		incomingSmsLayout.setOnClickListener(this);
		normalModeLayout.setOnClickListener(this);
		vibrateModeLayout.setOnClickListener(this);
		silentModeLayout.setOnClickListener(this);
		removeAdsLayout.setOnClickListener(this);
		privacyPolicyLayout.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// adLifecycle is inherited rather than declared in this class, so it is checked for null
		// before pause, destroy and resume.
		if (adLifecycle != null) {
			adLifecycle.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A running test flash stops with the screen, and its open dialogs close with it.
		flashTester.setRunning(false);
		if (phoneSettingDialog != null) phoneSettingDialog.dismiss();
		if (messageSettingDialog != null) messageSettingDialog.dismiss();
		if (batteryDialog != null) batteryDialog.dismiss();
		topAdHelper.destroy();
		bottomAdHelper.destroy();
		if (adLifecycle != null) {
			adLifecycle.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adLifecycle != null) {
			adLifecycle.resume();
		}

		// Re-reading the service state here means that returning from the system settings screen
		// opened by this switch shows the real state.
		if (notificationSwitch != null) {
			notificationSwitch.setChecked(SettingsHelper.isServiceEnabled(getApplicationContext()));
		}
		// Both branches set the switch to the stored flag and hide the smart-charging row together
		// with its divider.
		if (!AppPreferences.getInstance().isSmartChargingEnabled()) {
			smartChargingSwitch.setChecked(AppPreferences.getInstance().isSmartChargingEnabled());
			smartChargingLayout.setVisibility(View.GONE);
			findViewById(R.id.divider_smart_charging).setVisibility(View.GONE);
		} else {
			smartChargingSwitch.setChecked(AppPreferences.getInstance().isSmartChargingEnabled());
			smartChargingLayout.setVisibility(View.GONE);
			findViewById(R.id.divider_smart_charging).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rl_enable:
			// Preferences get the negated current state first. setChecked then fires the power
			// listener, which saves the same value and updates the cards.
			AppPreferences.getInstance().setFlashEnabled(!powerSwitch.isChecked());
			powerSwitch.setChecked(!powerSwitch.isChecked());
			break;

		// Toggling the switch also fires its listener, which saves the same flag a second time.
		case R.id.rl_enable_smart_charging:
			AppPreferences.getInstance().setSmartChargingEnabled(!smartChargingSwitch.isChecked());
			smartChargingSwitch.setChecked(!smartChargingSwitch.isChecked());
			break;

		case R.id.rl_incoming_call:
			if (messageSettingDialog != null && messageSettingDialog.isShowing()){
				break;
			}
			showIncomingCallDialog();
			break;

		// A click is ignored while the call dialog is showing.
		case R.id.rl_incoming_sms:
			if (phoneSettingDialog != null && phoneSettingDialog.isShowing()) {
				break;
			}
			showIncomingSmsDialog();
			break;

		case R.id.rl_normal_mode:
			topAdHelper.loadInterstitial();
			// Same pattern as rl_enable: the mode's listener then saves again and runs
			// syncPowerSwitch.
			AppPreferences.getInstance().setNormalModeEnabled(!normalModeSwitch.isChecked());
			normalModeSwitch.setChecked(!normalModeSwitch.isChecked());
			break;

		case R.id.rl_vibrate_mode:
			AppPreferences.getInstance().setVibrateModeEnabled(!vibrateModeSwitch.isChecked());
			vibrateModeSwitch.setChecked(!vibrateModeSwitch.isChecked());
			break;

		case R.id.rl_silent_mode:
			AppPreferences.getInstance().setSilentModeEnabled(!silentModeSwitch.isChecked());
			silentModeSwitch.setChecked(!silentModeSwitch.isChecked());
			break;

		// The picker opens at the stored start time. Its callback saves the new time and updates
		// the row label, and nothing is written if the picker is dismissed.
		case R.id.start_time:
			String startTime = AppPreferences.getInstance().getStartTime();
			pickedHour = Integer.parseInt(startTime.split(":")[0]);
			pickedMinute = Integer.parseInt(startTime.split(":")[1]);
			showTimePicker(new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(int hourOfDay, int minute) {
					startTimeValue.setText(
							String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
					AppPreferences.getInstance().setStartTime(hourOfDay, minute);

				}
			}, pickedHour, pickedMinute);
			break;

		case R.id.end_time:
			String endTime = AppPreferences.getInstance().getEndTime();
			pickedHour = Integer.parseInt(endTime.split(":")[0]);
			pickedMinute = Integer.parseInt(endTime.split(":")[1]);
			showTimePicker(new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(int hourOfDay, int minute) {
					endTimeValue.setText(
							String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
					AppPreferences.getInstance().setEndTime(hourOfDay, minute);
				}
			}, pickedHour, pickedMinute);
			break;

		case R.id.rl_limit_battery:
			showBatteryDialog();
			break;

		case R.id.set_time:
			topAdHelper.loadInterstitial();
			// setChecked fires the schedule listener, which saves again and enables or disables
			// the start and end rows from the new state.
			AppPreferences.getInstance().setScheduleEnabled(!setTimeSwitch.isChecked());
			setTimeSwitch.setChecked(!setTimeSwitch.isChecked());
			break;

		case R.id.rl_notification_apps:
			// The app list opens only when the notification service is already enabled. Otherwise
			// the user goes to the same system settings screen that the notification switch opens.
			if (SettingsHelper.isServiceEnabled(getApplicationContext())){
				startActivity(
						new Intent(this, NotificationActivity.class));
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					startActivity(new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
				} else {
					startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
				}
			}
			break;

		case R.id.rl_remove_ads:
			showVipDialog();
			break;

		case R.id.rl_rate:
			// The store URL is built from the package name read in onCreate. NEW_TASK is added to
			// the view intent.
			Intent intentRate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			intentRate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentRate);
			break;

		case R.id.rl_share:
			// A chooser is shown, so the user picks the app that receives the plain-text link.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Flash ALerts App");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
			startActivity(Intent.createChooser(shareIntent, "Share Flash Alerts app"));
			break;

		case R.id.rl_priacy_policy:
			Intent intentPrivacyPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal-notice.example/"));
			intentPrivacyPolicy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentPrivacyPolicy);
			break;

		// Cancelling stops any running test and drops the draft timings without saving them.
		case R.id.callCancel:
			if (!testIdle) {
				flashTester.setRunning(false);
			}
			phoneSettingDialog.dismiss();
			break;

		// Dismissing here leaves the stored limit unchanged, and showBatteryDialog reloads it the
		// next time it opens.
		case R.id.batteryCancel:
			batteryDialog.dismiss();
			topAdHelper.loadInterstitial();
			break;

		case R.id.batteryOK:
			topAdHelper.loadInterstitial();
			// This saves batteryLimit as the seekbar last set it. If the bar was not moved, it is
			// the stored limit that the dialog opened with.
			batteryLimitValue.setText(batteryLimit  + "%");
			AppPreferences.getInstance().setBatteryLimit(batteryLimit);
			batteryDialog.dismiss();
			break;

		case R.id.txtCancel:
			if (!testIdle) {
				flashTester.setRunning(false);
			}
			messageSettingDialog.dismiss();
			break;

		// The call timings are saved, and a test still running is stopped. The incoming-call
		// switch is also turned on if it was off, which fires its listener and saves that flag.
		case R.id.callOk:
			AppPreferences.getInstance().setCallOnLength(onLengthMs);
			AppPreferences.getInstance().setCallOffLength(offLengthMs);
			if (!testIdle) {
				flashTester.setRunning(false);
			}
			if (!incomingCallSwitch.isChecked()) {
				incomingCallSwitch.setChecked(true);
			}
			phoneSettingDialog.dismiss();
			topAdHelper.loadInterstitial();
			break;

		// Same as callOk, but for SMS, and the flash count is saved too.
		case R.id.txtOk:
			AppPreferences.getInstance().setSmsOnLength(onLengthMs);
			AppPreferences.getInstance().setSmsOffLength(offLengthMs);
			AppPreferences.getInstance().setSmsFlashTimes(flashTimes);
			if (!testIdle) {
				flashTester.setRunning(false);
			}
			if (!incomingSmsSwitch.isChecked()) {
				incomingSmsSwitch.setChecked(true);
			}
			messageSettingDialog.dismiss();
			topAdHelper.loadInterstitial();
			break;

		default:
			break;
		}
	}

	private void showTimePicker(TimePickerDialog.OnTimeSetListener callback, int hour, int minute) {
		// A second tap while a picker is showing does nothing, so only one picker and one callback
		// are active at a time.
		if (timePickerDialog != null && timePickerDialog.isShowing()) return;
		timePickerDialog = new TimePickerDialog(this, callback, hour, minute);
		timePickerDialog.show();
	}

	private void showIncomingCallDialog() {

		if (phoneSettingDialog != null && phoneSettingDialog.isShowing())
			return;

		// Reset because the previous dialog may have closed mid-test, and testIdle is shared with
		// the SMS dialog.
		testIdle = true;
		phoneSettingDialog = new Dialog(this);
		phoneSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		phoneSettingDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		phoneSettingDialog.setCanceledOnTouchOutside(false);
		phoneSettingDialog.setContentView(R.layout.dialog_phone_setting);
		// Consume every key so the dialog only closes through its buttons
		phoneSettingDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return true;
			}
		});

		// The drafts are loaded from preferences because the setProgress calls below run before
		// the listeners are attached and so do not update them.
		onLengthMs = AppPreferences.getInstance().getCallOnLength();
		offLengthMs = AppPreferences.getInstance().getCallOffLength();

		SeekBar onLengthBar = phoneSettingDialog
				.findViewById(R.id.seekbar_on_length);
		SeekBar offLengthBar = phoneSettingDialog
				.findViewById(R.id.seekbar_off_length);
		TextView cancelButton = phoneSettingDialog
				.findViewById(R.id.callCancel);
		TextView saveButton = phoneSettingDialog
				.findViewById(R.id.callOk);
		final TextView testButton = phoneSettingDialog
				.findViewById(R.id.callTest);
		final TextView onLengthText = phoneSettingDialog
				.findViewById(R.id.on_length_ms);
		final TextView offLengthText = phoneSettingDialog
				.findViewById(R.id.off_length_ms);

		// Positions are stored with a 50 ms offset: a stored 200 ms gives progress 150, which maps
		// back to 150 / 50 * 50 + 50 = 200.
		onLengthBar.setProgress(AppPreferences.getInstance().getCallOnLength()
				- 50);
		offLengthBar.setProgress(AppPreferences.getInstance().getCallOffLength()
				- 50);

		onLengthText.setText(AppPreferences.getInstance().getCallOnLength() + " ms");
		offLengthText.setText(AppPreferences.getInstance().getCallOffLength() + " ms");

		testButton.setTextColor(getApplicationContext().getResources()
				.getColor(R.color.text_color_value));
		onLengthBar
		.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Integer division snaps the position down to a step of 50 before the floor is
				// added. For example, progress 170 gives 170 / 50 = 3, then 3 * 50 + 50 = 200 ms.
				onLengthMs = progress / progressStep
						* progressStep + 50;
				// The blinker gets each new value at once, so a test already running picks up the
				// change.
				flashTester.setOnDuration(onLengthMs);
				onLengthText.setText(onLengthMs + " ms");
			}
		});

		offLengthBar
		.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				offLengthMs = progress / progressStep
						* progressStep + 50;
				flashTester.setOffDuration(offLengthMs);
				offLengthText.setText(offLengthMs + " ms");
			}
		});

		testButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting sets the current drafts on the blinker and runs it on a new thread. A
				// call test uses a fixed 300 repeats rather than a user count. Stopping clears the
				// running flag and restores the button.
				if (testIdle) {
					testButton.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.red));
					testButton.setText(getResources().getString(
							R.string.test_off));
					flashTester.setOnDuration(onLengthMs);
					flashTester.setOffDuration(offLengthMs);
					flashTester.setRepeatCount(300);
					flashTester.setRunning(true);
					// A new Thread is made for each start. The same FlashBlinker object is the
					// Runnable every time.
					new Thread(flashTester).start();
					testIdle = false;
				} else {
					testButton.setText(getResources().getString(
							R.string.test_on));
					testButton.setTextColor(getApplicationContext()
							.getResources().getColor(
									R.color.text_color_value));
					flashTester.setRunning(false);
					testIdle = true;
				}
			}
		});

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		phoneSettingDialog.show();
	}

	private void showIncomingSmsDialog() {

		if (messageSettingDialog != null && messageSettingDialog.isShowing())
			return;

		// This dialog shares testIdle and flashTester with the call dialog, so both are reset
		// here.
		testIdle = true;
		messageSettingDialog = new Dialog(this);
		messageSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		messageSettingDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		messageSettingDialog.setCanceledOnTouchOutside(false);
		messageSettingDialog
		.setContentView(R.layout.dialog_message_setting);
		// Consume every key so the dialog only closes through its buttons
		messageSettingDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return true;
			}
		});

		onLengthMs = AppPreferences.getInstance().getSmsOnLength();
		offLengthMs = AppPreferences.getInstance().getSmsOffLength();
		// flashTimes is loaded as well, because the SMS test and the txtOk case use it along with
		// the two timings.
		flashTimes = AppPreferences.getInstance().getSmsFlashTimes();

		TextView saveButton = messageSettingDialog
				.findViewById(R.id.txtOk);
		TextView cancelButton = messageSettingDialog
				.findViewById(R.id.txtCancel);
		final TextView testButton = messageSettingDialog
				.findViewById(R.id.txtTest);
		final TextView onLengthText = messageSettingDialog
				.findViewById(R.id.text_on_length_ms);
		final TextView offLengthText = messageSettingDialog
				.findViewById(R.id.text_off_length_ms);
		final TextView flashTimeText = messageSettingDialog
				.findViewById(R.id.text_flash_time);

		testButton.setTextColor(getApplicationContext().getResources()
				.getColor(R.color.text_color_value));

		SeekBar onLengthBar = messageSettingDialog
				.findViewById(R.id.text_seekbar_on_length);
		SeekBar offLengthBar = messageSettingDialog
				.findViewById(R.id.text_seekbar_off_length);

		SeekBar flashTimeBar = messageSettingDialog
				.findViewById(R.id.text_seekbar_flash_time);

		onLengthBar.setProgress(AppPreferences.getInstance().getSmsOnLength()
				- 50);
		offLengthBar.setProgress(AppPreferences.getInstance().getSmsOffLength()
				- 50);
		// The count is stored with a 1 offset, so stored 3 flashes means progress 2.
		flashTimeBar
		.setProgress(AppPreferences.getInstance().getSmsFlashTimes() - 1);

		onLengthText.setText(AppPreferences.getInstance().getSmsOnLength() + " ms");
		offLengthText.setText(AppPreferences.getInstance().getSmsOffLength() + " ms");
		flashTimeText.setText(AppPreferences.getInstance().getSmsFlashTimes() + " " + getResources().getString(R.string.times));

		onLengthBar
		.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				onLengthMs = progress / progressStep
						* progressStep + 50;
				flashTester.setOnDuration(onLengthMs);
				onLengthText.setText(onLengthMs + " ms");
			}
		});

		offLengthBar
		.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				offLengthMs = progress / progressStep
						* progressStep + 50;
				flashTester.setOffDuration(offLengthMs);
				offLengthText.setText(offLengthMs + " ms");
			}
		});

		flashTimeBar
		.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Position 0 means one flash, so the count is never below 1.
				flashTimes = progress + 1;
				flashTimeText.setText(flashTimes + " " + getResources().getString(R.string.times));
				flashTester.setRepeatCount(flashTimes);
			}
		});

		testButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (testIdle) {
					testButton.setText(getResources().getString(
							R.string.test_off));
					testButton.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.red));
					flashTester.setOnDuration(onLengthMs);
					flashTester.setOffDuration(offLengthMs);
					flashTester.setRepeatCount(flashTimes);
					flashTester.setRunning(true);
					// A listener is added each time a test starts. When the blinker reports it has
					// finished, the button is put back to its idle state.
					flashTester.addListener(new FlashBlinker.Listener() {
						@Override
						public void onFinished(Runnable runnable) {
							// runOnUiThread makes sure the button and testIdle are changed on the
							// UI thread, whatever thread reports the end.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The check skips the reset if the dialog has already closed,
									// since Cancel and OK stop the test themselves.
									if (messageSettingDialog.isShowing()) {
										testButton.setText(getResources().getString(
												R.string.test_on));
										testButton.setTextColor(getApplicationContext()
												.getResources().getColor(
														R.color.text_color_value));
										flashTester.setRunning(false);
										testIdle = true;
									}
								}
							});
						}
					});
					new Thread(flashTester).start();
					testIdle = false;
				} else {
					testButton.setText(getResources().getString(
							R.string.test_on));
					testButton.setTextColor(getApplicationContext()
							.getResources().getColor(
									R.color.text_color_value));
					flashTester.setRunning(false);
					testIdle = true;
				}
			}
		});

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		messageSettingDialog.show();
	}

	private void showBatteryDialog() {

		// The dialog is rebuilt only when none is showing, so a repeat click while it is open does
		// nothing.
		if (batteryDialog == null || !batteryDialog.isShowing()) {
			batteryDialog = new Dialog(this);
			batteryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			batteryDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			batteryDialog.setCanceledOnTouchOutside(false);
			batteryDialog
			.setContentView(R.layout.dialog_battery_setting);
			// Starts from the stored limit, so a value left by a cancelled dialog is not saved.
			batteryLimit = AppPreferences.getInstance().getBatteryLimit();

			final TextView limitValueText = batteryDialog.findViewById(R.id.limit_battery_value);
			SeekBar limitBar = batteryDialog.findViewById(R.id.seekbar_limit_battery);
			TextView okButton = batteryDialog.findViewById(R.id.batteryOK);
			TextView cancelButton = batteryDialog.findViewById(R.id.batteryCancel);

			limitValueText.setText(AppPreferences.getInstance().getBatteryLimit() + "%");
			// The limit is stored with a 1 offset: a stored 20% means progress 19.
			limitBar.setProgress(AppPreferences.getInstance().getBatteryLimit() - 1);

			limitBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Position 0 maps to 1%. The value goes into the shared batteryLimit field,
					// which the batteryOK case saves.
					batteryLimit = progress + 1;
					limitValueText.setText(batteryLimit + "%");
				}
			});

			okButton.setOnClickListener(MainActivity.this);
			cancelButton.setOnClickListener(MainActivity.this);

			batteryDialog.show();
		}
	}

	private void syncPowerSwitch() {
		if (!normalModeSwitch.isChecked() && !vibrateModeSwitch.isChecked() && !silentModeSwitch.isChecked()) {
			// setChecked(false) fires the power listener, which disables the cards, saves the
			// alert flag as off and shows the disabled toast.
			powerSwitch.setChecked(false);
		}
	}

	/**
	 * A new dialog is built on each call, with nothing holding a reference to it. A tap outside
	 * closes it.
	 */
	private void showVipDialog() {

		final Dialog vipDialog = new Dialog(this);
		vipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		vipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		vipDialog.setCanceledOnTouchOutside(true);
		vipDialog.setContentView(R.layout.dialog_vip);
		TextView quitButton = vipDialog.findViewById(R.id.btn_quit);
		TextView rateButton = vipDialog.findViewById(R.id.btn_rate);
		quitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vipDialog.dismiss();
			}
		});
		rateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vipDialog.dismiss();
				// The thank-you toast appears only when purchaseHelper.purchase returns false for
				// this activity.
				if (!purchaseHelper.purchase(MainActivity.this)) {
					Toast.makeText(
							getApplicationContext(), 
							getResources().getString(R.string.str_thank_you),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		vipDialog.show();
	}

	/**
	 * This dialog can only be left through its cancel button, which also finishes the activity.
	 * The root layout and the view button both open the same store listing.
	 */
	private void showExitAdsDialog() {
		final Dialog exitDialog = new Dialog(this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.setContentView(R.layout.dialog_ads);

		final TextView cancelButton = exitDialog
				.findViewById(R.id.ads_dialog_btCancle);
		final TextView viewButton = exitDialog
				.findViewById(R.id.ads_dialog_btView);
		LinearLayout llView = exitDialog
				.findViewById(R.id.llRoot);

		llView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viewIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ "me.controlcenter.controlcenteros11"));
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The application context is used to start the activity, so FLAG_ACTIVITY_NEW_TASK
				// is required; starting an activity from outside an activity context needs it.
				getApplicationContext().startActivity(viewIntent);
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				finish();
			}
		});
		viewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ "me.controlcenter.controlcenteros11"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			}
		});

		exitDialog.show();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never closes the screen directly. The exit dialog's cancel
		// button finishes it instead.
		showExitAdsDialog();
	}

	/**
	 * Only the start and end rows change here. The schedule switch itself stays usable.
	 */
	private void setTimeLayoutsEnabled(boolean enabled) {
		SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(startTimeLayout, enabled);
		SettingsHelper.getInstance(getApplicationContext()).setEnabledRecursive(endTimeLayout, enabled);
	}

	@Override
	public void enableVip() {
		// The VIP flag is saved as true, and the remove-ads row and its divider are hidden.
		AppPreferences.getInstance().setVip(true);
		removeAdsLayout.setVisibility(View.GONE);
		findViewById(R.id.divider_vip).setVisibility(View.GONE);
	}

	@Override
	public void disableVip() {
		// The VIP flag is saved as false.
		AppPreferences.getInstance().setVip(false);
		removeAdsLayout.setVisibility(View.GONE);
		findViewById(R.id.divider_vip).setVisibility(View.GONE);
	}

	/**
	 * These BaseActivity callbacks are left empty: this screen does not react to these events.
	 */
	@Override
	public void onHostDestroy() {}

	@Override
	public void onEventReceived(AdError error) {}

	@Override
	public void onHostStart() {}

	@Override
	public void onHostStop() {}

	@Override
	public void onStatusChanged(AdCallback status) {}

	@Override
	public void onActivityResultReceived(int requestCode, Intent data) {}

	@Override
	public void onNewIntentReceived(Intent intent) {}

	@Override
	public void onStatusDetailChanged(AdCallback status, String request, String errorMessage) {}
}

package com.dev.flashnotification.ui.dialog;

import android.content.Context;

/**
 * Picks an hour and minute in 24-hour form with the platform's time picker dialog, and hands
 * them to the listener when the user sets them.
 */
public class TimePickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    private final android.app.TimePickerDialog dialog;

    public TimePickerDialog(Context context, final OnTimeSetListener listener, int hour, int minute) {
        dialog = new android.app.TimePickerDialog(context,
                (view, hourOfDay, pickedMinute) -> listener.onTimeSet(hourOfDay, pickedMinute),
                hour, minute, true);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}

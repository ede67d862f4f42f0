/*
 * Drives the wave with one repeating animator, which the lock screen starts and cancels.
 */
package com.dev.flashnotification.ui.wave;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

/**
 * Moves the lock screen's wave sideways, one wavelength a second, while the screen is in front.
 */
public class WaveViewHelper {
    private final WaveView waveView;
    private final ObjectAnimator waveShift;

    public WaveViewHelper(WaveView waveView) {
        this.waveView = waveView;
        // The animator calls setWaveShiftRatio on the view, sweeping 0 to 1 each second at a
        // steady rate and restarting at 0, so the wave seems to scroll without end.
        waveShift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShift.setRepeatCount(ValueAnimator.INFINITE);
        waveShift.setDuration(1000);
        waveShift.setInterpolator(new LinearInterpolator());
    }

    public void start() {
        waveView.setShowWave(true);
        waveShift.start();
    }

    public void stop() {
        // Cancelling leaves the ratio where it stopped and the wave still shown. Calling start
        // again restarts the sweep from 0.
        waveShift.cancel();
    }
}

package com.dev.flashnotification;

import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * ShadowCamera that records each torch change ("on@<uptime ms>" / "off@...") and the release, so
 * tests can read the blink pattern. Each change takes 2 ms of real time, as a torch does, so a
 * long blink can still be stopped while it runs.
 */
@Implements(Camera.class)
public class Torch extends ShadowCamera {
    public static final List<String> changes = new CopyOnWriteArrayList<>();
    public static volatile boolean released;

    public static void reset() {
        changes.clear();
        released = false;
    }

    public static long ons() {
        return changes.stream().filter(change -> change.startsWith("on@")).count();
    }

    public static long at(int index) {
        return Long.parseLong(changes.get(index).substring(changes.get(index).indexOf('@') + 1));
    }

    @Override
    @Implementation
    protected void setParameters(Camera.Parameters parameters) {
        super.setParameters(parameters);
        boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        changes.add((on ? "on@" : "off@") + SystemClock.uptimeMillis());
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    @Implementation
    protected void release() {
        super.release();
        released = true;
    }

    /** Waits up to 5 s of real time for a background blink to reach the condition. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

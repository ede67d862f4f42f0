/*
 * Blinks the camera torch on a worker thread. run opens the camera, switches the torch on for
 * onDuration ms and off for offDuration ms repeatCount times, then releases the camera and tells
 * listeners it has finished. The camera and its parameters are static, so every instance shares
 * one handle. openCamera opens it only when none is held, and run sets it back to null on the way
 * out. setRunning(false) ends a run early without notifying listeners.
 */
package com.dev.flashnotification.helpers;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlashBlinker implements Runnable{
    /**
     * Shared by all instances; whichever run finishes first releases it and sets it to null.
     */
    private static Camera camera;
    private static Camera.Parameters cameraParameters;

    /**
     * Records what this instance last set, so turnOn and turnOff skip repeated parameter writes;
     * it stays unchanged when a write throws.
     */
    private boolean torchOn;
    private volatile boolean running = true;

    private Context context;
    private int repeatCount;
    private int onDuration;
    private int offDuration;

    public FlashBlinker(Context context, int onDuration, int offDuration, int repeatCount) {
        this.context = context;
        running = true;
        this.repeatCount = repeatCount;
        this.onDuration = onDuration;
        this.offDuration = offDuration;
    }

    /**
     * Copy-on-write lets listeners be added during notification; a listener added twice is stored
     * once. They belong to one run and are dropped when it ends, whichever way.
     */
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();

    public final void addListener(Listener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onFinished(this);
            }
        }
    }

    /**
     * Setting false stops the loop at the start of the next cycle, up to onDuration + offDuration
     * ms later. That path releases the camera and drops listeners without notifying them.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public interface Listener {
        void onFinished(Runnable runnable);
    }

    public void setOnDuration(int onDuration) {
        this.onDuration = onDuration;
    }

    public void setOffDuration(int offDuration) {
        this.offDuration = offDuration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * If opening fails, the exception is swallowed and camera stays null. turnOn and turnOff then
     * return early, so the loop still sleeps through every cycle without lighting anything.
     */
    private void openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
                camera.startPreview();
            } catch (final RuntimeException ex) {

            }
        }
    }

    public void turnOff() {
        if (!torchOn || camera == null || cameraParameters == null) {
            Log.e("CallService","turnOffReturn");

            return;
        }
        try {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            torchOn = false;
        } catch (final RuntimeException ex) {

        }
    }

    public void turnOn() {
        if (torchOn || camera == null || cameraParameters == null) {
            Log.e("CallService","turnOnReturn");

            return;
        }
        try {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            torchOn = true;
        } catch (final RuntimeException ex) {

        }
    }

    @Override
    public void run() {
        Log.e("CallService","thread run");
        openCamera();

        // Example: onDuration 200, offDuration 300 and repeatCount 5 give about 2.5 s of blinking.
        // A repeatCount of zero or less skips the loop, so the camera is opened and released at
        // once and listeners are notified straight away.
        for (int i = 0; i < repeatCount; i++) {
            if(!running) {
                Log.e("CallService","break thread");
                turnOff();
                try {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                } catch (Exception e){
                    release();
                }
                listeners.clear();
                return;
            }
            try {
                turnOn();
            }catch (Exception e){

            }
            SystemClock.sleep(onDuration);
            try {
                turnOff();
            }catch (Exception e){

            }
            SystemClock.sleep(offDuration);
        }
        // If camera is null here, stopPreview throws and the catch calls release, which swallows
        // its own failure; finally still notifies the listeners.
        try {
            Log.e("CallService","try break");
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e){
            Log.e("CallService","catch break");
            release();
        } finally {
            notifyListeners();
            listeners.clear();
        }
    }

    public void release(){
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e){

        }
    }
}

/*
 * Tracks the music stream volume. The constructor records the starting level, and each onChange
 * reads the current level and compares it with the last one seen. The FlashBlinker passed in is
 * kept in a field.
 */
package com.dev.flashnotification.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.dev.flashnotification.helpers.FlashBlinker;

public class VolumeObserver extends ContentObserver {

    private Context context;
    /**
     * Last music-stream volume seen, read from AudioManager in the constructor and updated by
     * onChange whenever the level moved.
     */
    private int lastVolume;
    private FlashBlinker flashEffect;

    public VolumeObserver(Context context, Handler handler, FlashBlinker flashEffect) {
        super(handler);
        this.context = context;
        this.flashEffect = flashEffect;
        AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.e("CallService", "onChange");
        AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // A positive delta means the volume went down and a negative one means it went up. For
        // example, last 7 and now 5 gives 2. Zero leaves lastVolume unchanged.
        int delta = lastVolume - currentVolume;

        if (delta > 0) {
            lastVolume = currentVolume;
        } else if (delta < 0) {
            lastVolume = currentVolume;
        }
    }
}

/*
 * Plays one tone on the alarm stream at full volume, then releases the generator on the main
 * looper 50 ms after the tone should end. For example, a 150 ms tone is released after 200 ms.
 */
package com.ralvano.flexiclient;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

class BeepPlayer {
    ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);

    void playTone( int toneType,  int duration){
        tone.startTone(toneType, duration);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, duration + 50);

    }
}

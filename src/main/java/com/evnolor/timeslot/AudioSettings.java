/*
 * Optionally overrides the music stream volume for the app's lifetime. When the adjust preference
 * is on, the constructor records the current volume and applies the stored percentage, and
 * onDestroy puts the recorded level back.
 */
package com.evnolor.timeslot;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public class AudioSettings {
    boolean pf_vol_adj = false;
    int pf_volume;
    AudioManager am;
    int volume_store;
    SharedPreferences sp;


    public AudioSettings(Context ctx) {
        sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        try {
            // If the stored value has another type, getInt throws, and the volume falls back to
            // 30.
            pf_volume = sp.getInt(ctx.getString(R.string.pref_key_volume), 30);
        } catch (Exception e) {
            pf_volume = 30;
        }

        pf_vol_adj = sp.getBoolean(ctx.getString(R.string.pref_key_vol_adj), false);
        if (pf_vol_adj) {
            audioSaveVolume();
            audioSetVolume();
        }
    }


    void onDestroy() {
        if (pf_vol_adj) {
            audioRestoreVolume();
        }
    }

    void audioSaveVolume() {
        volume_store = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    // pf_volume is a percentage of the maximum stream volume
    void audioSetVolume() {
        // Example: 30 percent of a maximum of 15 is 4.5, which rounds to 5; the flag 0 shows no
        // volume UI.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.round(pf_volume / 100.0 * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
    }

    void audioRestoreVolume() {
        // volume_store holds a real level only after audioSaveVolume has run.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume_store, 0);
    }
}

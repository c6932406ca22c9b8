package com.elbemex.howtobasic;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the short clips of the game on a SoundPool. Each clip is loaded once with its raw id and
 * played again by that same id.
 */
public class SoundManager {

    private Context context;
    private SoundPool pool;
    // raw resource id -> SoundPool sound id
    private SparseIntArray sounds = new SparseIntArray();

    public SoundManager(Context context) {
        this.context = context;
        pool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
    }

    public void load(int rawResId) {
        sounds.put(rawResId, pool.load(context, rawResId, 1));
    }

    public void play(int rawResId) {
        pool.play(sounds.get(rawResId), 1f, 1f, 1, 0, 1f);
    }
}

/*
 * Loads a fixed set of sound effects into one SoundPool, plays them by raw resource id, and keeps
 * at most one looping MediaPlayer for music, all on a single static instance. initSounds must run
 * before loadSounds, which builds the pool once and then does nothing until cleanup releases it.
 * The static methods other than getInstance are synchronized on the class, so the pool, the id map
 * and the player change for one caller at a time.
 */
package com.mojang.sonar;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.lorranix.rufio.L;
import com.lorranix.rufio2.R;
import com.mojang.mario.Art;

/** Holds the effects' SoundPool (raw id -> sound id) and the MediaPlayer of the current music. */
public class SoundManager {
    private static final int[] EFFECTS = {R.raw.breakblock, R.raw.bump, R.raw.coin, R.raw.death,
            R.raw.exit, R.raw.fireball, R.raw.jump, R.raw.kick, R.raw.mario_1_up, R.raw.powerdown,
            R.raw.powerup, R.raw.sprout, R.raw.stomp};
    private static final SoundManager INSTANCE = new SoundManager();

    /**
     * Read only when loadSounds builds the pool, so a value set afterwards takes effect after
     * cleanup and a new load.
     */
    int channels = 4;
    Context context;
    SoundPool pool;
    final SparseIntArray soundIds = new SparseIntArray();
    MediaPlayer music;

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public static synchronized void initSounds(Context context) {
        // The application context is stored so the manager is not tied to one activity.
        INSTANCE.context = context.getApplicationContext();
    }

    public static synchronized void loadSounds() {
        SoundManager s = INSTANCE;
        // A second call does nothing while a pool exists, and without a context nothing is loaded.
        if (s.pool != null || s.context == null) {
            return;
        }
        s.pool = new SoundPool.Builder().setMaxStreams(s.channels).build();
        for (int id : EFFECTS) {
            s.soundIds.put(id, s.pool.load(s.context, id, 1));
        }
    }

    static synchronized void playSound(int rawResId) {
        // SparseIntArray.get gives 0 for an id that was never loaded, which the check below treats
        // as nothing to play.
        int soundId = INSTANCE.soundIds.get(rawResId);
        if (INSTANCE.pool != null && soundId != 0) {
            // Full volume on both sides, priority 1, no loop (0) and normal rate.
            INSTANCE.pool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /** plays R.raw.X as looping music while Art.enableSound */
    public static synchronized void playMusic(int rawResId) {
        // Stopping first keeps at most one player alive, even when the new track is then skipped.
        stopMusic();
        if (!Art.enableSound || INSTANCE.context == null) {
            return;
        }
        // create returns null when the track cannot be prepared
        MediaPlayer mp = MediaPlayer.create(INSTANCE.context, rawResId);
        if (mp == null) {
            if (L.isd()) L.d("SOUND: no music for " + rawResId);
            return;
        }
        mp.setLooping(true);
        mp.start();
        INSTANCE.music = mp;
    }

    public static synchronized void stopMusic() {
        MediaPlayer mp = INSTANCE.music;
        // The field is cleared before the player is released, so it never points at a released
        // player.
        INSTANCE.music = null;
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

    public static synchronized void cleanup() {
        stopMusic();
        if (INSTANCE.pool != null) {
            INSTANCE.pool.release();
            INSTANCE.pool = null;
        }
        // With the pool gone and the map empty, the next loadSounds builds everything again.
        INSTANCE.soundIds.clear();
    }
}

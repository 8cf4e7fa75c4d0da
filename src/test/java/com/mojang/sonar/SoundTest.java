/*
 * Checks sound through SoundManager: effects played by SonarSoundEngine go to its pool, and music
 * is played through a MediaPlayer held in its music field. setUp runs cleanup, initSounds and
 * loadSounds so every test starts with a freshly loaded pool. Art's sound flags are static, so
 * tearDown sets them back to true for the next test. The tests cover effects and map music
 * following those flags, stopping music, a track that cannot be created, playing with no pool, and
 * loading again after cleanup.
 */
package com.mojang.sonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import com.lorranix.rufio2.R;
import com.mojang.mario.Art;
import com.mojang.mario.MapScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The pool and music fields are read off this instance to see what SoundManager has done.
     */
    private final SoundManager sm = SoundManager.getInstance();

    @Before
    public void setUp() {
        SoundManager.cleanup();
        SoundManager.initSounds(context);
        SoundManager.loadSounds();
    }

    @After
    public void tearDown() {
        // The sound flags are static, and a test that leaves one false would silence the tests
        // after it.
        Art.enableSound = Art.enableSoundEffects = true;
        SoundManager.cleanup();
    }

    @Test
    public void effectPlaysOnlyWhileEffectsEnabled() {
        SonarSoundEngine engine = new SonarSoundEngine(4);
        Art.enableSoundEffects = false;
        engine.play(R.raw.jump);
        // With effects off, play must not reach the pool at all.
        assertFalse(shadowOf(sm.pool).wasResourcePlayed(R.raw.jump));
        Art.enableSoundEffects = true;
        engine.play(R.raw.jump);
        assertTrue(shadowOf(sm.pool).wasResourcePlayed(R.raw.jump));
    }

    @Test
    public void mapMusicLoopsUntilStoppedAndNotWhileDisabled() {
        // Robolectric's media player only prepares sources it has media info for, so the map
        // track's URI is given a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://" + context.getPackageName() + "/" + R.raw.smb3map1),
                new MediaInfo(1000, 0));
        // The map is built with a null component, since starting music needs only the sound flags
        // and SoundManager.
        MapScene map = new MapScene(null, 1);
        Art.enableSound = false;
        map.startMusic();
        assertNull(sm.music);

        Art.enableSound = true;
        map.startMusic();
        MediaPlayer mp = sm.music;
        // Map music starts playing at once and loops.
        assertTrue(mp.isPlaying());
        assertTrue(mp.isLooping());
        Art.stopMusic();
        // stopMusic releases the player, which puts it in the END state, and clears the field.
        assertEquals(State.END, shadowOf(mp).getState());
        assertNull(sm.music);
    }

    @Test
    public void failedMusicAndCleanupLeaveNothingAndReloadWorks() {
        // no media info registered for this track: create fails, nothing plays, nothing breaks
        SoundManager.playMusic(R.raw.smwtitle);
        // This track has no registered media info, so creating its player fails and no music is
        // left behind.
        assertNull(sm.music);
        SoundManager.cleanup();
        assertNull(sm.pool);
        // After cleanup the pool is null, and playing an effect must still not throw.
        new SonarSoundEngine(4).play(R.raw.coin);

        SoundManager.initSounds(context);
        SoundManager.loadSounds();
        // After the second init and load, the pool is live again and records the played effect.
        new SonarSoundEngine(4).play(R.raw.coin);
        assertTrue(shadowOf(sm.pool).wasResourcePlayed(R.raw.coin));
    }
}

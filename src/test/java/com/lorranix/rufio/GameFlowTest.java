/*
 * Each test starts the game through Start, gives it a bitmap surface and drives it with key
 * presses sent to RufioView, letting the main looper and the game thread run between steps;
 * Start.waitFor is used wherever a scene change happens on the game thread. The tests share static
 * state the game keeps across activities, such as Mario.lives, the sound manager's music player
 * and the saved-game database, and tearDown destroys every surface launched so game threads stop
 * before the next test.
 */
package com.lorranix.rufio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lorranix.rufio.prefs.MyPreferenceActivity;
import com.lorranix.rufio2.RufioTwoActivity;
import com.lorranix.rufio2.lite.RufioLite;
import com.mojang.mario.Art;
import com.mojang.mario.LevelScene;
import com.mojang.mario.TitleScene;
import com.mojang.mario.sprites.Mario;
import com.mojang.port.mario.MarioComponent;
import com.mojang.sonar.SoundManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pause menu, saving, resuming, instance state and stop/restart, run from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class GameFlowTest {
    @After
    public void tearDown() {
        Start.shutdown();
    }

    private static void press(Rufio a, int keyCode) {
        // Each half of the press is followed by 150 ms of running, so the game thread sees the key
        // held for a while and then released.
        a.mRufioView.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        Start.idle(a, 150);
        a.mRufioView.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Start.idle(a, 150);
    }

    private static MarioComponent toMap(final Rufio a) {
        final MarioComponent c = a.mRufioView.mComponent;
        press(a, KeyEvent.KEYCODE_ENTER); // Start Game
        // The map counts as reached once it is the current scene and the game is not paused.
        assertTrue(Start.waitFor(a, () -> c.scene == c.mapScene && !c.pause));
        return c;
    }

    private static Bundle progress(MarioComponent c) {
        // The map's saved state carries the progress the tests compare, such as done and seed.
        return c.mapScene.saveState(new Bundle());
    }

    private static MediaPlayer music() {
        // The current music player is a private field of the sound manager, read by reflection.
        return ReflectionHelpers.getField(SoundManager.getInstance(), "music");
    }

    @Test
    public void pauseMenuSavesOnTheMapAndAsksBeforeOverwriting() {
        Rufio a = Start.launch(RufioTwoActivity.class);
        MarioComponent c = toMap(a);
        // The ad is hidden while the map is being played.
        assertEquals(View.INVISIBLE, a.mRufioView.adView.getVisibility());
        GameController gc = a.mRufioView.gamingController;
        float top = gc.padCOVER.top, banner = 50 * a.getResources().getDisplayMetrics().density;
        // Enabling shiftable controls while unpaused leaves the pad where it is; the shift comes
        // with a pause.
        gc.enableShiftableControls(true);
        assertEquals(top, gc.padCOVER.top, 0);
        // P and O each toggle the pause on and then off.
        for (int key : new int[] { KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_O }) {
            press(a, key);
            assertTrue(c.pause);
            press(a, key);
            assertFalse(c.pause);
        }

        press(a, KeyEvent.KEYCODE_BACK);
        assertTrue(c.pause);
        // Pausing with Back brings the ad into view.
        assertEquals(View.VISIBLE, a.mRufioView.adView.getVisibility());
        // A second pause from the thread must not shift the controls again, as the next check
        // shows.
        a.mRufioView.getThread().setState(RufioView.RufioThread.STATE_NONE,
                RufioView.RufioThread.STATE_PAUSE, null);
        Start.idle(a, 100);
        assertEquals(top - banner, gc.padCOVER.top, 0.01); // one banner up, however many pauses
        assertFalse(c.hasSavedGame());
        press(a, KeyEvent.KEYCODE_DPAD_DOWN); // Save Game
        press(a, KeyEvent.KEYCODE_ENTER);
        assertTrue(c.hasSavedGame());

        press(a, KeyEvent.KEYCODE_ENTER); // a save is there: the overwrite dialog
        AlertDialog overwrite = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(overwrite.isShowing());
        // The level is won only now, so a stored done of 1 can come only from the save written
        // after confirming the overwrite.
        c.mapScene.levelWon();
        overwrite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(a, 200);
        // Reads the save back from the database's current slot.
        c.mDbAdapter.open();
        assertEquals(1, c.mDbAdapter.getSavedIntValue("MapScene", "done"));
        c.mDbAdapter.close();

        press(a, KeyEvent.KEYCODE_BACK); // Back again resumes
        assertFalse(c.pause);
        // Resuming puts the controls back at their unshifted top.
        assertEquals(top, gc.padCOVER.top, 0);
    }

    @Test
    public void savingInALevelOrWithNoSceneKeepsTheMapInItsOwnSlot() {
        Rufio a = Start.launch(RufioTwoActivity.class);
        MarioComponent c = a.mRufioView.mComponent;
        // Slot 2 gets a save with done 4, while hasSavedGame below looks only at slot 1.
        c.mDbAdapter.setGameSlot(2);
        c.mDbAdapter.open();
        c.mDbAdapter.createSavedValue("MapScene", "done", 4);
        c.mDbAdapter.close();
        c.mDbAdapter.setGameSlot(1);
        assertFalse(c.hasSavedGame()); // only another slot holds one

        // A second activity whose game never started has no scene, yet saving still stores a game.
        MarioComponent unstarted =
                Robolectric.buildActivity(RufioTwoActivity.class).setup().get().mRufioView.mComponent;
        assertNull(unstarted.scene);
        unstarted.saveGame(true);
        assertTrue(unstarted.hasSavedGame());

        toMap(a);
        press(a, KeyEvent.KEYCODE_ENTER); // into the first level
        assertTrue(Start.waitFor(a, () -> c.scene instanceof LevelScene));
        // Saving inside a level stores the map's progress as it stands; the win that follows must
        // not change what is stored, so done stays 0.
        c.saveGame(true);
        c.mapScene.levelWon();
        c.mDbAdapter.open();
        assertEquals(0, c.mDbAdapter.getSavedIntValue("MapScene", "done"));
        // Restoring loads the stored map progress but leaves the running level as the scene.
        c.restoreState(c.mDbAdapter);
        c.mDbAdapter.close();
        assertEquals(0, progress(c).getInt("done"));
        assertTrue(c.scene instanceof LevelScene);
    }

    @Test
    public void pauseMenuTakesOnlyItsOwnPressesAndItsResumeGoesNoFurther() {
        Rufio a = Start.launch(RufioTwoActivity.class);
        MarioComponent c = toMap(a);
        press(a, KeyEvent.KEYCODE_BACK);
        press(a, KeyEvent.KEYCODE_ENTER); // Resume, held while the map ticks on
        // The Enter that resumed the game must not also be taken by the map as a choice to enter a
        // level.
        Start.idle(a, 200);
        assertFalse(c.pause);
        assertSame(c.mapScene, c.scene);

        press(a, KeyEvent.KEYCODE_ENTER); // into the first level
        assertTrue(Start.waitFor(a, () -> c.scene instanceof LevelScene));
        press(a, KeyEvent.KEYCODE_SPACE); // jump
        press(a, KeyEvent.KEYCODE_S); // duck
        press(a, KeyEvent.KEYCODE_BACK);
        // Gives the pause time to take effect after the jump and duck presses.
        Start.idle(a, 300);
        assertTrue(c.pause);
        assertTrue(c.scene instanceof LevelScene);
        press(a, KeyEvent.KEYCODE_ENTER); // Resume is the one chosen
        assertFalse(c.pause);
        // Resume keeps the level as the scene rather than going back to the map or title.
        assertTrue(c.scene instanceof LevelScene);
    }

    @Test
    public void optionsMenuPausesAndOpensHowToPlayAndSettings() {
        Rufio a = Start.launch(RufioTwoActivity.class);
        MarioComponent c = toMap(a);
        // The options menu item pauses the game; the pause lands on the game thread, hence the
        // wait.
        shadowOf(a).clickMenuItem(Rufio.PAUSE_MENU_ID);
        assertTrue(Start.waitFor(a, () -> c.pause));

        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Earlier dialogs, the first-start how-to-play one among them, are dismissed so the
            // checks below pass only for a newly shown dialog.
            d.dismiss();
        }
        shadowOf(a).clickMenuItem(Rufio.HOW_TO_PLAY_MENU_ID);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HowToPlayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(a).clickMenuItem(Rufio.PREFERENCES_MENU_ID);
        // Settings open by starting the preference activity.
        assertEquals(MyPreferenceActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumeGameBringsBackTheSavedMapAndMario() {
        Rufio a = Start.launch(RufioTwoActivity.class);
        MarioComponent c = a.mRufioView.mComponent;
        press(a, KeyEvent.KEYCODE_DPAD_DOWN); // Resume Game, with nothing saved
        press(a, KeyEvent.KEYCODE_ENTER);
        // With nothing saved, Resume Game leaves the title in place.
        assertTrue(c.scene instanceof TitleScene);

        // Back up to Start Game.
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        toMap(a);
        c.mapScene.levelWon();
        // Seven lives and one won level are what the save must bring back.
        Mario.lives = 7;
        Bundle saved = progress(c);
        c.saveGame(true);

        press(a, KeyEvent.KEYCODE_BACK);
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        press(a, KeyEvent.KEYCODE_DPAD_DOWN); // Main Menu
        press(a, KeyEvent.KEYCODE_ENTER);
        assertTrue(Start.waitFor(a, () -> c.scene instanceof TitleScene));
        // Returning to the title resets the lives to 3, so 7 below can only come from the save.
        assertEquals(3, Mario.lives);

        press(a, KeyEvent.KEYCODE_DPAD_DOWN); // Resume Game
        press(a, KeyEvent.KEYCODE_ENTER);
        assertTrue(Start.waitFor(a, () -> c.scene == c.mapScene));
        assertEquals(7, Mario.lives);
        // The restored map keeps the saved seed and the level marked done.
        assertEquals(saved.getLong("seed"), progress(c).getLong("seed"));
        assertEquals(1, progress(c).getInt("done"));
    }

    @Test
    public void liteGameAsksToUpgradeInsteadOfSavingOrResuming() {
        Rufio a = Start.launch(RufioLite.class);
        MarioComponent c = a.mRufioView.mComponent;
        assertTrue(L.LITE_VERSION);
        // In the lite game the threaded resume shows the upgrade dialog instead of loading
        // anything.
        c.resumeThreadedSavedGame();
        Start.idle(a, 200);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade instanceof BuyFullGameDialog && upgrade.isShowing());
        upgrade.dismiss();

        toMap(a);
        // Saving in the lite game shows a dialog and stores nothing.
        c.saveThreadedGame();
        Start.idle(a, 200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(c.hasSavedGame());
    }

    @Test
    public void restartedActivityBringsBackTheMapAndProgress() {
        Rufio a = Start.launch(RufioTwoActivity.class);
        MarioComponent c = toMap(a);
        c.mapScene.levelWon();
        Mario.lives = 6;
        long seed = progress(c).getLong("seed");

        // Destroying the surface before recreating stops the old activity's game thread.
        Start.holder(a).destroy();
        Start.controller.recreate();
        // recreate builds a new activity, which needs its own surface before its game can run.
        final Rufio b = Start.controller.get();
        Start.createSurface(b);
        final MarioComponent d = b.mRufioView.mComponent;
        // The new activity must bring back the map with the same seed, the won level and the lives
        // set above.
        assertTrue(Start.waitFor(b, () -> d.scene == d.mapScene && d.running));
        assertEquals(seed, progress(d).getLong("seed"));
        assertEquals(1, progress(d).getInt("done"));
        assertEquals(6, Mario.lives);
    }

    @Test
    public void stopFreesGraphicsAndRestartGoesOnInTheLevel() {
        final Rufio a = Start.launch(RufioTwoActivity.class);
        final MarioComponent c = toMap(a);
        press(a, KeyEvent.KEYCODE_ENTER); // into the first level
        assertTrue(Start.waitFor(a, () -> c.scene instanceof LevelScene));
        final LevelScene level = (LevelScene) c.scene;
        // The level's track is noted so it can be compared after the restart.
        DataSource track = shadowOf(music()).getDataSource();

        Start.controller.pause();
        Start.holder(a).destroy();
        Start.controller.stop();
        // Stopping the activity with its surface gone frees the shared art: no font, not marked
        // loaded.
        assertNull(Art.font);
        assertFalse(Art.READY_LOADED);

        Start.controller.restart().resume();
        Start.createSurface(a);
        final int time = level.timeLeft;
        // A drop of more than 10 in the level's time shows the game loop running again in the same
        // level object.
        assertTrue(Start.waitFor(a, () -> level.timeLeft < time - 10));
        assertSame(level, c.scene);
        assertNotNull(Art.font);
        assertTrue(music().isPlaying());
        // The music plays again from the same track.
        assertEquals(track, shadowOf(music()).getDataSource());
    }
}

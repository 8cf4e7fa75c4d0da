/*
 * Walks Mario across the world map and checks that winning levels opens the way on, ending at the
 * win screen, and that map progress survives both Bundle state and the saved-game database. setUp
 * installs map 1 before startGame, so both tests begin on the same layout. walk taps a direction
 * for one tick and lets 30 more ticks pass. winSpot enters the level on Mario's spot with jump and
 * then reports it won through levelWon without playing it. next tries each direction but the one
 * leading back. Directions are paired so that k ^ 1 is the opposite key.
 */
package com.lorranix.rufio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.lorranix.rufio2.RufioTwoActivity;
import com.mojang.mario.LevelScene;
import com.mojang.mario.MapScene;
import com.mojang.mario.Scene;
import com.mojang.mario.WinScene;
import com.mojang.port.mario.MarioComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapSceneTest {
    private Rufio activity;
    private MarioComponent component;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(RufioTwoActivity.class).setup().get();
        component = activity.mRufioView.mComponent;
        component.restart(activity);
        // The map is replaced before startGame, so the game starts on layout 1 regardless of what
        // restart set up.
        component.mapScene = new MapScene(component, 1);
        Scene.resetKeys();
        component.startGame();
    }

    /** taps key k and lets Mario walk; true if he went somewhere */
    private boolean walk(int k) {
        MapScene m = component.mapScene;
        // Mario's map position is read through getX(1) and getY(1), and any change after the walk
        // counts as having moved.
        float x = m.getX(1), y = m.getY(1);
        Scene.keys[k] = true;
        m.tick();
        Scene.keys[k] = false;
        for (int i = 0; i < 30; i++) {
            m.tick();
        }
        return m.getX(1) != x || m.getY(1) != y;
    }

    /** A on Mario's spot, then that level is won */
    private void winSpot() {
        Scene.keys[Scene.KEY_JUMP] = true;
        component.mapScene.tick();
        Scene.keys[Scene.KEY_JUMP] = false;
        assertTrue(component.scene instanceof LevelScene);
        component.levelWon();
    }

    /** walks on to the next spot, not back by key back; returns the key that led there */
    private int next(int back) {
        // Relies on the direction keys running without gaps from KEY_LEFT to KEY_UP.
        for (int k = Scene.KEY_LEFT; k <= Scene.KEY_UP; k++) {
            if (k != back && walk(k)) {
                return k;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no way on");
        return -1;
    }

    @Test
    public void walksSpotBySpotThroughTheCastleToTheWinScreen() {
        // Before any level is won, no direction moves Mario off his starting spot.
        for (int k = Scene.KEY_LEFT; k <= Scene.KEY_UP; k++) {
            assertFalse(walk(k));
        }
        int back = -1;
        // Up to 20 spots are allowed, and the loop ends as soon as a win leaves the map scene.
        for (int n = 0; n < 20 && component.scene == component.mapScene; n++) {
            winSpot();
            if (component.scene == component.mapScene) {
                // The opposite of the key just taken is remembered, so the next step does not walk
                // back.
                back = next(back) ^ 1;
            }
        }
        assertTrue(component.scene instanceof WinScene);
    }

    @Test
    public void progressComesBackThroughBundleAndDatabase() {
        MapScene m = component.mapScene;
        float x0 = m.getX(1), y0 = m.getY(1);
        winSpot();
        int k = next(-1);
        float x1 = m.getX(1), y1 = m.getY(1);
        component.running = true;
        Bundle b = new Bundle();
        component.saveState(b);
        component.saveGame(true);
        for (int way = 0; way < 2; way++) {
            // another map, whose second spot lies elsewhere
            component.mapScene = m = new MapScene(component, 2);
            if (way == 0) {
                component.restoreState(b);
            } else {
                component.resumeSavedGame();
            }
            // Restoring puts the newly made map on screen, while Mario's position must come from
            // the saved data and not from map 2's own layout.
            assertSame(m, component.scene);
            assertEquals(x1, m.getX(1), 0);
            assertEquals(y1, m.getY(1), 0);
            // Mario can walk back to the first spot and forward again only if the saved win of the
            // first level came back too.
            assertTrue(walk(k ^ 1));
            assertEquals(x0, m.getX(1), 0);
            assertEquals(y0, m.getY(1), 0);
            assertTrue(walk(k));
        }
    }
}

/*
 * Drives LevelScene through a real MarioComponent under Robolectric, calling the scene's tick
 * directly instead of running a game loop, to check level exits, deaths, stomps, coins, power-ups,
 * repeatable level building, saving Mario, and sliding. Key state, Mario's statics and the kill
 * and coin counters are static, so setUp clears them before every test. Otherwise one test's
 * leftovers would change the next test's counts. Each test calls start first; ticks then advances
 * only while that level is still the component's scene, and jump builds on ticks.
 */
package com.lorranix.rufio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorranix.rufio2.RufioTwoActivity;
import com.mojang.mario.LevelScene;
import com.mojang.mario.LoseScene;
import com.mojang.mario.Scene;
import com.mojang.mario.sprites.Enemy;
import com.mojang.mario.sprites.Mario;
import com.mojang.mario.sprites.Sprite;
import com.mojang.port.mario.MarioComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LevelSceneTest {
    private Rufio activity;
    private MarioComponent component;
    private LevelScene level;

    @Before
    public void setUp() {
        // The RufioTwoActivity is stored in a Rufio field, and its view's component is the one
        // every test drives.
        activity = Robolectric.buildActivity(RufioTwoActivity.class).setup().get();
        component = activity.mRufioView.mComponent;
        component.restart(activity);
        // Static keys, Mario's statics and the kill and coin counters outlive a single test, so
        // they are reset here; later asserts count from zero.
        Scene.resetKeys();
        Mario.resetStatic();
        LevelScene.enemiesKilled = LevelScene.coinsCollected = 0;
    }

    /** starts a level with no enemies, Mario standing at x 40 on flat ground */
    private void start(int type) {
        component.startLevel(7, 2, type);
        level = (LevelScene) component.scene;
        // retainAll keeps only elements equal to Mario, so every other sprite the level placed is
        // dropped.
        level.sprites.retainAll(Arrays.asList((Sprite) level.mario));
    }

    private void ticks(int n) {
        // Stops early once the component has switched scenes, for example to the map after an exit
        // or a death, so later ticks do not advance a level that has been left.
        for (int i = 0; i < n && component.scene == level; i++) {
            level.tick();
        }
    }

    /**
     * Jump is held for 20 ticks and released for 20, so Mario rises and lands again before the
     * caller checks anything.
     */
    private void jump() {
        Scene.keys[Scene.KEY_JUMP] = true;
        ticks(20);
        Scene.keys[Scene.KEY_JUMP] = false;
        ticks(20);
    }

    @Test
    public void reachingTheExitReturnsToTheMapAndCountsTheLevel() {
        String key = "com.lorranix.rufio.awards.levelsbeat";
        // The counter is read first, so the test works whatever count the preferences already
        // hold.
        int beaten = PreferenceManager.getDefaultSharedPreferences(activity).getInt(key, 0);
        start(0);
        // exitX is in 16-pixel tiles, so this puts Mario 100 pixels left of the exit; 60 ticks of
        // holding right carry him through it.
        level.mario.x = level.exitX * 16 - 100;
        Scene.keys[Scene.KEY_RIGHT] = true;
        ticks(60);
        assertSame(component.mapScene, component.scene);
        assertTrue(level.levelEndTime >= level.levelStartTime);
        assertEquals(beaten + 1, PreferenceManager.getDefaultSharedPreferences(activity).getInt(key, 0));
    }

    @Test
    public void deathCostsALifeAndTheLastOneEndsTheGame() {
        Mario.lives = 2;
        Mario.large = true;
        start(0);
        // With one unit of time left Mario dies almost at once, and the first 20 ticks are still
        // within the dying phase, so the level remains on screen.
        level.timeLeft = 1;
        ticks(20);
        assertSame(level, component.scene);
        ticks(10);
        assertSame(component.mapScene, component.scene);
        // Two lives become one, and the death also takes away the large form.
        assertEquals(1, Mario.lives);
        assertFalse(Mario.large);

        start(0);
        // The map is indexed by column then row, and Mario stands at x 40, which is column 2.
        // Emptying that column removes the ground under him. He falls, loses his last life and the
        // game ends.
        Arrays.fill(level.map[2], (byte) 0);
        ticks(60);
        assertTrue(component.scene instanceof LoseScene);
    }

    @Test
    public void stompingKillsTheEnemyButWalkingIntoItHurts() {
        start(0);
        // The enemy sits at Mario's column on the ground, and Mario is lifted to y 150, so he
        // falls onto it from above. That stomp counts one kill and leaves him alive.
        level.sprites.add(new Enemy(level, 40, 208));
        level.mario.y = 150;
        ticks(10);
        assertEquals(1, LevelScene.enemiesKilled);
        assertEquals(0, level.mario.deathTime);

        Mario.large = true;
        // An enemy placed 40 pixels to the side hits large Mario from the side; he shrinks and
        // becomes invulnerable instead of dying.
        level.sprites.add(new Enemy(level, level.mario.x + 40, 208));
        ticks(30);
        assertFalse(Mario.large);
        assertEquals(0, level.mario.deathTime);
        assertTrue(level.mario.invulnerable > 0);
        // These 60 ticks let the invulnerability run out, so the next side hit on small Mario
        // kills him.
        ticks(60);
        level.sprites.add(new Enemy(level, level.mario.x + 40, 208));
        ticks(30);
        assertTrue(level.mario.deathTime > 0);
    }

    @Test
    public void coinsCountAndAHundredGiveALife() {
        start(0);
        // Both tiles are in Mario's column 2. Row 12 lies between the ground and the block at row
        // 9, so one jump collects the coin and bumps the block.
        level.map[2][12] = LevelScene.COIN;
        level.map[2][9] = LevelScene.COIN_BLOCK;
        // 98 plus the block's coin and the loose coin makes 100. The count wraps to 0 and a life
        // is added, giving the asserted 4.
        Mario.coins = 98;
        jump();
        assertEquals(LevelScene.USED_BLOCK, level.map[2][9]);
        assertEquals(0, level.map[2][12]);
        assertEquals(2, LevelScene.coinsCollected);
        assertEquals(0, Mario.coins);
        assertEquals(4, Mario.lives);
    }

    @Test
    public void blocksGiveAMushroomLargeMarioBreaksBricksFireKills() {
        start(0);
        level.map[2][9] = LevelScene.POWER_BLOCK;
        // The jump bumps the power block, and holding right for 40 ticks takes Mario to the
        // mushroom that comes out.
        jump();
        Scene.keys[Scene.KEY_RIGHT] = true;
        ticks(40);
        assertTrue(Mario.large);
        Scene.keys[Scene.KEY_RIGHT] = false;
        ticks(30);
        // Dividing pixels by 16 gives the tile column Mario now stands in, so the brick goes
        // straight above his head.
        int x = (int) (level.mario.x / 16);
        level.map[x][9] = LevelScene.BRICK;
        jump();
        assertEquals(0, level.map[x][9]);

        Mario.fire = true;
        level.sprites.add(new Enemy(level, level.mario.x + 60, 208));
        // With fire set, holding speed throws fire at the enemy 60 pixels ahead. A kill while
        // Mario stays large shows the fire, not contact, killed it.
        Scene.keys[Scene.KEY_SPEED] = true;
        ticks(15);
        assertEquals(1, LevelScene.enemiesKilled);
        assertTrue(Mario.large);
    }

    @Test
    public void theSameInputsGiveTheSameLevel() {
        // The first argument is null and only the constructor arguments differ. Equal arguments
        // must give equal maps and sprite positions, and changing 42 to 43 must change the map.
        LevelScene a = new LevelScene(null, component, 42, 3, 0);
        LevelScene b = new LevelScene(null, component, 42, 3, 0);
        LevelScene c = new LevelScene(null, component, 43, 3, 0);
        assertTrue(Arrays.deepEquals(a.map, b.map));
        assertFalse(Arrays.deepEquals(a.map, c.map));
        assertEquals(a.sprites.size(), b.sprites.size());
        for (int i = 0; i < a.sprites.size(); i++) {
            assertEquals(a.sprites.get(i).x, b.sprites.get(i).x, 0);
        }
    }

    @Test
    public void marioComesBackThroughBundleAndDatabase() {
        RufioSavedGameDbAdapter db = new RufioSavedGameDbAdapter(activity).open();
        Bundle b = new Bundle();
        Mario.lives = 5;
        Mario.coins = 42;
        Mario.fire = Mario.large = true;
        // State is written to both stores before the loop. Each pass clears Mario's statics first,
        // so the values can only come back from the store being read.
        Mario.saveState(b);
        Mario.saveState(db);
        for (int i = 0; i < 2; i++) {
            Mario.resetStatic();
            if (i == 0) {
                Mario.restoreState(b);
            } else {
                Mario.restoreState(db);
            }
            assertEquals(5, Mario.lives);
            assertEquals(42, Mario.coins);
            assertTrue(Mario.large && Mario.fire);
        }
        db.close();
    }

    @Test
    public void marioSlidesLongerOnIce() {
        // Type 3 must keep Mario coasting for more ticks than type 0 after the same run.
        assertTrue(slide(3) > slide(0));
    }

    /** ticks until Mario stops after running right and letting go */
    private int slide(int type) {
        start(type);
        Scene.keys[Scene.KEY_RIGHT] = true;
        ticks(20);
        Scene.keys[Scene.KEY_RIGHT] = false;
        int n = 0;
        // Counts single ticks until the horizontal speed is no longer positive, which is the
        // number of ticks Mario coasts.
        while (level.mario.xa > 0) {
            ticks(1);
            n++;
        }
        return n;
    }
}

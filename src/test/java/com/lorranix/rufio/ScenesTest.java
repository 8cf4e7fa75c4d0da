package com.lorranix.rufio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorranix.rufio2.RufioTwoActivity;
import com.mojang.mario.LoseScene;
import com.mojang.mario.Scene;
import com.mojang.mario.TitleScene;
import com.mojang.mario.WinScene;
import com.mojang.port.mario.GameHolderThread;
import com.mojang.port.mario.MarioComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class ScenesTest {
    @Before
    public void releaseKeys() {
        Scene.resetKeys();
    }

    @After
    public void shutdown() {
        Start.shutdown();
    }

    /** the title menu's About opens the About dialog and Start Game the world map */
    @Test
    public void titleMenuReachesAboutAndTheMap() {
        Rufio a = launch();
        MarioComponent c = a.mRufioView.mComponent;
        for (int key : new int[] { Scene.KEY_DOWN, Scene.KEY_DOWN, Scene.KEY_DOWN, Scene.KEY_JUMP }) {
            press(a, key);
        }
        assertTrue(Start.waitFor(a, () -> ShadowDialog.getLatestDialog() instanceof AboutDialog));
        for (int key : new int[] { Scene.KEY_UP, Scene.KEY_UP, Scene.KEY_UP, Scene.KEY_JUMP }) {
            press(a, key);
        }
        assertTrue(Start.waitFor(a, () -> c.scene == c.mapScene));
    }

    /** game over and the win screen lead back to the title with A */
    @Test
    public void loseAndWinLeadBackToTheTitle() {
        Rufio a = launch();
        MarioComponent c = a.mRufioView.mComponent;
        c.lose();
        assertTrue(c.scene instanceof LoseScene);
        Scene.keys[Scene.KEY_JUMP] = true;
        assertTrue(Start.waitFor(a, () -> c.scene instanceof TitleScene));
        c.win();
        assertTrue(c.scene instanceof WinScene);
        assertTrue(Start.waitFor(a, () -> c.scene instanceof TitleScene));
    }

    /**
     * the title acts on presses only (a held A is ignored, a tap between ticks counts) and up wraps
     * to Quit; game over waits two seconds of ticks before A goes to the title, and goes once
     */
    @Test
    public void scenesActOnPressesAndOnce() {
        List<String> sent = new ArrayList<String>();
        MarioComponent c = new MarioComponent(RuntimeEnvironment.getApplication(), new GameHolderThread() {
            public void setState(int mode, int submode, CharSequence message) {
                sent.add(mode + "," + submode);
            }

            public void toastLong(String string) {
            }
        });
        Scene.keys[Scene.KEY_JUMP] = true;
        TitleScene title = new TitleScene(c, null);
        title.tick();
        assertEquals("[]", sent.toString());

        title.toggleKey(Scene.KEY_UP, true);
        title.toggleKey(Scene.KEY_UP, false);
        title.toggleKey(Scene.KEY_JUMP, false);
        title.tick();
        assertEquals("[]", sent.toString());
        title.toggleKey(Scene.KEY_JUMP, true);
        title.tick();
        title.tick();
        assertEquals("[8,-1]", sent.toString());

        sent.clear();
        LoseScene lose = new LoseScene(c);
        for (int i = 0; i < 2 * MarioComponent.TICKS_PER_SECOND; i++) {
            lose.tick();
        }
        assertEquals("[]", sent.toString());
        lose.tick();
        lose.tick();
        assertEquals("[-1,7]", sent.toString());
    }

    /** launches the game and waits until its loop ticks */
    private static Rufio launch() {
        Rufio a = Start.launch(RufioTwoActivity.class);
        assertTrue(Start.waitFor(a, () -> a.mRufioView.mComponent.tick != 0));
        return a;
    }

    /** a tap under the drawing lock, as a key event gives; for up and down, waits until the choice moves */
    private static void press(Rufio a, int key) {
        Scene title = a.mRufioView.mComponent.scene;
        float y = title.getY(0);
        synchronized (Start.holder(a)) {
            title.toggleKey(key, true);
            title.toggleKey(key, false);
        }
        assertTrue(key == Scene.KEY_JUMP || Start.waitFor(a, () -> title.getY(0) != y));
    }
}

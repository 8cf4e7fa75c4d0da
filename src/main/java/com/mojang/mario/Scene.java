package com.mojang.mario;

import android.graphics.Canvas;
import android.os.Bundle;

import com.lorranix.rufio.L;
import com.lorranix.rufio.RufioSavedGameDbAdapter;
import com.lorranix.rufio.RufioView;
import com.mojang.port.mario.MarioComponent;
import com.mojang.sonar.SonarSoundEngine;

import java.util.Arrays;

/**
 * Base of every scene: the key state shared by all scenes, the sound engine, and the pause menu
 * drawn while the component is paused.
 */
public abstract class Scene {
    public static final int KEY_LEFT = 0;
    public static final int KEY_RIGHT = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_UP = 3;
    public static final int KEY_JUMP = 4;
    public static final int KEY_SPEED = 5;

    public static boolean[] keys = new boolean[6];

    protected SonarSoundEngine sound;

    private static final String[] PAUSE_ITEMS = { "RESUME", "SAVE GAME", "MAIN MENU" };
    private int pauseSelected = 0;
    /** the keys as pressed() last saw them: a key held when the scene starts is no press */
    private final boolean[] lastKeys = keys.clone();
    /** presses seen by toggleKey, kept so a press shorter than a tick still counts */
    private final boolean[] pressedKeys = new boolean[6];
    /** set on pause and unpause: the pause menu's first frame drops the presses made before it */
    private boolean menuStarts;

    public static void resetKeys() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = false;
        }
    }

    public void toggleKey(int key, boolean isPressed) {
        if (isPressed && !keys[key]) {
            pressedKeys[key] = true;
        }
        keys[key] = isPressed;
    }

    public final void setSound(SonarSoundEngine sound) {
        this.sound = sound;
    }

    public abstract void init();

    public abstract void tick();

    public abstract void render(Canvas og, float alpha);

    /**
     * the point of the game image the scene centres on
     */
    public abstract float getX(float alpha);

    public abstract float getY(float alpha);

    /**
     * 1 title, 2 map, 3 level
     */
    public int getType() {
        return 0;
    }

    public void saveState(RufioSavedGameDbAdapter dbAdapter) {
    }

    public void restoreState(RufioSavedGameDbAdapter dbAdapter) {
    }

    public Bundle saveState(Bundle map) {
        return map;
    }

    public void restoreState(Bundle map) {
    }

    public void release() {
    }

    /**
     * plays the scene's music: when the scene starts, and again when the game comes back after a
     * stop
     */
    public void startMusic() {
    }

    /**
     * called when the component pauses or unpauses: the pause menu starts again from its top, and
     * keys pressed before it or held across it are no presses
     */
    public void unpause() {
        pauseSelected = 0;
        System.arraycopy(keys, 0, lastKeys, 0, keys.length);
        menuStarts = true;
    }

    /**
     * whether the key went down since the last look
     */
    protected boolean pressed(int key) {
        boolean down = keys[key] && !lastKeys[key];
        lastKeys[key] = keys[key];
        // presses come from the UI thread: clear only a press seen here
        if (pressedKeys[key]) {
            pressedKeys[key] = false;
            down = true;
        }
        return down;
    }

    /**
     * Draws the pause menu and acts on its keys: up and down choose, A takes the choice. Save Game
     * is offered on the world map only.
     */
    public void renderPauseMenu(Canvas og, int alpha, MarioComponent component) {
        int count = getType() == 2 ? 3 : 2;
        if (menuStarts) {
            menuStarts = false;
            Arrays.fill(pressedKeys, false);
        }
        if (pressed(KEY_UP)) {
            pauseSelected = (pauseSelected + count - 1) % count;
        }
        if (pressed(KEY_DOWN)) {
            pauseSelected = (pauseSelected + 1) % count;
        }
        boolean chosen = pressed(KEY_JUMP);

        int x = L.GAME_HALF_WIDTH - 60;
        og.drawRect(x, 80, x + 120, 104 + count * 12, RufioView.BLACK_PAINT);
        MarioComponent.drawString(og, "PAUSED", x + 36, 86, 7);
        for (int i = 0; i < count; i++) {
            String item = PAUSE_ITEMS[i == count - 1 ? 2 : i];
            MarioComponent.drawString(og, (i == pauseSelected ? ">" : " ") + item, x + 8, 100 + i * 12,
                    i == pauseSelected ? 7 : 4);
        }

        if (chosen) {
            int item = pauseSelected == count - 1 ? 2 : pauseSelected;
            if (item == 0) {
                component.unpause();
            } else if (item == 1) {
                component.saveThreadedGame();
            } else {
                component.toTitleThreaded();
            }
        }
    }
}

/*
 * Runs the title menu, and the selected index is its only state. Each tick reads fresh presses
 * through Scene.pressed: up and down move the selection round the item list, and A hands the
 * chosen action to one of MarioComponent's threaded methods or asks the holder thread to quit.
 * render draws the art, the logo and the item rows with a marker on the selected one. getX and
 * getY give the selected row's position, which the touch listener uses as the point that touches
 * are measured from.
 */
package com.mojang.mario;

import android.graphics.Canvas;
import android.graphics.Color;

import com.lorranix.rufio.L;
import com.lorranix.rufio.RufioView.RufioThread;
import com.lorranix.rufio2.R;
import com.mojang.mario.stubs.GraphicsConfiguration;
import com.mojang.port.mario.MarioComponent;
import com.mojang.sonar.SoundManager;

/**
 * The title screen: the logo over the title art and the main menu. Up and down move the choice, A
 * takes it; only presses count, so a key held when the scene starts does nothing.
 */
public class TitleScene extends Scene {
    /**
     * The order of these items must match the cases in tick. Indexes 0 to 5 each have a case, and
     * any later index, here QUIT at 6, falls to the default branch.
     */
    private static final char[][] ITEMS = { "START GAME".toCharArray(), "RESUME GAME".toCharArray(),
            "HOW TO PLAY".toCharArray(), "ABOUT".toCharArray(), "STATS".toCharArray(),
            "SETTINGS".toCharArray(), "QUIT".toCharArray() };
    private static final char[] MARKER = { '>' };
    /** menu rows are character rows of 9 px, two apart */
    private static final int FIRST_ROW = 10;

    private final MarioComponent component;
    private int selected = 0;

    public TitleScene(MarioComponent component, GraphicsConfiguration gc) {
        this.component = component;
    }

    public void init() {
        startMusic();
    }

    public void startMusic() {
        SoundManager.playMusic(R.raw.smwtitle);
    }

    public int getType() {
        return 1;
    }

    public void tick() {
        if (pressed(KEY_UP)) {
            // Adding ITEMS.length before subtracting keeps the sum non-negative, so the selection
            // wraps instead of going below zero. For example, from 0 it is (0 + 7 - 1) % 7 = 6,
            // which is QUIT.
            selected = (selected + ITEMS.length - 1) % ITEMS.length;
        }
        if (pressed(KEY_DOWN)) {
            selected = (selected + 1) % ITEMS.length;
        }
        if (pressed(KEY_JUMP)) {
            if (L.isd()) L.d("title menu chose " + selected);
            switch (selected) {
                case 0:
                    component.startThreadedGame();
                    break;
                case 1:
                    component.resumeThreadedSavedGame();
                    break;
                case 2:
                    component.howtoThreadedGame();
                    break;
                case 3:
                    component.aboutThreadedGame();
                    break;
                case 4:
                    component.statsThreadedGame();
                    break;
                case 5:
                    component.toSettingsThreaded();
                    break;
                default:
                    // the handler of STATE_NOTIFY_QUIT_APP closes the activity
                    if (component.mThread != null) {
                        component.mThread.setState(RufioThread.STATE_NOTIFY_QUIT_APP,
                                RufioThread.STATE_NONE, null);
                    }
                    break;
            }
        }
    }

    public void render(Canvas og, float alpha) {
        og.drawColor(Color.BLACK);
        og.drawBitmap(Art.titleScreen, (L.GAME_WIDTH - Art.titleScreen.getWidth()) / 2, 0, null);
        og.drawBitmap(Art.logo, (L.GAME_WIDTH - Art.logo.getWidth()) / 2, 16, null);
        // col and row count character cells, not pixels, and the marker is drawn two cells left of
        // the item text.
        int col = L.GAME_WIDTH / 16 - 6;
        for (int i = 0; i < ITEMS.length; i++) {
            int row = FIRST_ROW + i * 2;
            if (i == selected) {
                MarioComponent.drawStringDropShadow(og, MARKER, col - 2, row, 7);
            }
            MarioComponent.drawStringDropShadow(og, ITEMS[i], col, row, i == selected ? 7 : 4);
        }
    }

    /** the middle of the selected item */
    public float getX(float alpha) {
        // The result is the same for every alpha, since the menu does not move between ticks.
        return L.GAME_HALF_WIDTH;
    }

    public float getY(float alpha) {
        // The selected row's pixel position, using 9 px per row plus 8. For example, with
        // selection 2 this is (10 + 4) * 9 + 8 = 134.
        return (FIRST_ROW + selected * 2) * 9 + 8;
    }
}

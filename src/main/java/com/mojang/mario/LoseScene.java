/*
 * Draws a black screen with a picture and centred lines of text. After a fixed wait it shows a
 * prompt, and the jump key then returns to the title. Subclasses swap the picture through art()
 * and pass their own lines to the package-private constructor. tick counts frames and gates the
 * key, and render uses the same count to decide when to show the prompt.
 */
package com.mojang.mario;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lorranix.rufio.L;
import com.mojang.port.mario.MarioComponent;
import com.mojang.sonar.SoundManager;

/**
 * The game-over screen: its art and text; after a short wait A goes back to the title, once.
 * WinScene is the same with the end art and its own text.
 */
public class LoseScene extends Scene {
    private static final int WAIT_TICKS = 2 * MarioComponent.TICKS_PER_SECOND;
    private static final char[] PRESS_A = "PRESS A".toCharArray();

    private final MarioComponent component;
    private final char[][] lines;
    private int ticks = 0;
    private boolean leaving = false;

    public LoseScene(MarioComponent component) {
        this(component, "GAME OVER");
    }

    LoseScene(MarioComponent component, String... lines) {
        this.component = component;
        this.lines = new char[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            this.lines[i] = lines[i].toCharArray();
        }
    }

    protected Bitmap art() {
        return Art.gameOver;
    }

    public void init() {
        SoundManager.stopMusic();
    }

    public void tick() {
        ticks++;
        // leaving makes sure the title is requested only once, however long A is held.
        if (!leaving && ticks > WAIT_TICKS && keys[KEY_JUMP]) {
            leaving = true;
            component.toTitleThreaded();
        }
    }

    public void render(Canvas og, float alpha) {
        og.drawColor(Color.BLACK);
        Bitmap art = art();
        og.drawBitmap(art, (L.GAME_WIDTH - art.getWidth()) / 2, 32, null);
        // The text starts two rows below the art, which is drawn from y 32.
        int row = (32 + art.getHeight()) / 9 + 2;
        for (int i = 0; i < lines.length; i++) {
            drawCentred(og, lines[i], row + i * 2);
        }
        // The prompt appears on the same tick that A starts to be accepted.
        if (ticks > WAIT_TICKS) {
            drawCentred(og, PRESS_A, 23);
        }
    }

    private static void drawCentred(Canvas og, char[] text, int row) {
        // x is in 8-pixel character cells, so a line of n characters is centred in GAME_WIDTH / 8
        // columns.
        MarioComponent.drawStringDropShadow(og, text, (L.GAME_WIDTH / 8 - text.length) / 2, row, 7);
    }

    public float getX(float alpha) {
        return L.GAME_HALF_WIDTH;
    }

    public float getY(float alpha) {
        return L.GAME_HEIGHT / 2;
    }
}

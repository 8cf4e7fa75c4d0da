/*
 * A Scene that does nothing on init or tick and on each render draws "Loading..." with a drop
 * shadow; getX and getY always return 1, and STUB is one shared instance.
 */
package com.lorranix.rufio;

import android.graphics.Canvas;

import com.mojang.mario.Scene;
import com.mojang.port.mario.MarioComponent;

public class StubScene extends Scene {
    public static final StubScene STUB = new StubScene();

    public static final char[] LOADING = "Loading...".toCharArray();

    @Override
    public void init() {
    }

    @Override
    public void render(Canvas og, float alpha) {
        MarioComponent.drawStringDropShadow(og, LOADING, 1, 1, 7);
    }

    @Override
    public void tick() {
    }

    @Override
    public float getX(float alpha) {
        return 1;
    }

    @Override
    public float getY(float alpha) {
        return 1;
    }
}

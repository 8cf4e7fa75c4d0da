package com.mojang.mario;

import android.graphics.Canvas;

import com.mojang.mario.stubs.GraphicsConfiguration;
import com.mojang.port.mario.MarioComponent;

/** SKELETON */
public class TitleScene extends Scene {
    public TitleScene(MarioComponent component, GraphicsConfiguration gc) {
    }

    public void init() {
    }

    public void tick() {
    }

    public void render(Canvas og, float alpha) {
    }

    public float getX(float alpha) {
        return 0;
    }

    public float getY(float alpha) {
        return 0;
    }
}

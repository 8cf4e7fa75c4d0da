package com.mojang.mario;

import android.graphics.Canvas;

import com.mojang.port.mario.MarioComponent;

/** SKELETON */
public class MapScene extends Scene {
    public MapScene(MarioComponent component, long seed) {
    }

    public void init() {
    }

    public void startMusic() {
    }

    public void levelWon() {
    }

    public void unrelease() {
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

    public int getType() {
        return 2;
    }
}

package com.mojang.mario;

import android.graphics.Canvas;

import com.mojang.mario.sprites.Sprite;
import com.mojang.mario.stubs.GraphicsConfiguration;
import com.mojang.port.mario.MarioComponent;

import java.util.ArrayList;
import java.util.List;

/** SKELETON */
public class LevelScene extends Scene {
    public static int enemiesKilled = 0;
    public static int coinsCollected = 0;

    public List<Sprite> sprites = new ArrayList<Sprite>();
    public List<Sprite> spritesToAdd = new ArrayList<Sprite>();
    public int timeLeft;
    public long levelStartTime, levelEndTime;

    public LevelScene(GraphicsConfiguration gc, MarioComponent component, long seed, int difficulty, int type) {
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

    public int getType() {
        return 3;
    }
}

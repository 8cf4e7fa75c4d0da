/*
 * Walks 1.5 px a tick, turning whenever moveX is blocked, falls with gravity 1.5, and checks each
 * tick for contact with the level's living Mario. After kill it stays on its dead frame until
 * removal.
 */
package com.mojang.mario.sprites;

import com.lorranix.rufio2.R;
import com.mojang.mario.Art;
import com.mojang.mario.LevelScene;

/**
 * The walking enemy: turns at walls, falls into gaps. Landing on it while falling kills it; any
 * other touch hurts Mario.
 */
public class Enemy extends Sprite {
    public boolean dead;
    private int facing = -1, deadTime;

    public Enemy(LevelScene world, float x, float y) {
        super(world, x, y);
        w = 7;
        h = 14;
        hPic = 32;
        yPic = 2;
        assignCorrectSheet();
    }

    public void assignCorrectSheet() {
        sheet = Art.enemies;
    }

    protected void move() {
        if (dead) {
            // deadTime first exceeds 12 on the thirteenth tick after kill.
            removed = ++deadTime > 12;
            return;
        }
        if (!moveX(facing * 1.5f)) {
            facing = -facing;
        }
        fall(1.5f);
        removed = y > LevelScene.HEIGHT * 16 + 32;
        flipX = facing > 0;
        xPic = (int) (x / 8) % 2;

        Mario m = world.mario;
        if (m.deathTime == 0 && touches(m)) {
            // A stomp needs Mario falling with his last-tick feet at or above the enemy's middle.
            // For example, at y = 100 and h = 14, yOld must be at most 93.
            if (m.ya > 0 && m.yOld <= y - h / 2) {
                m.ya = -7;
                kill(R.raw.stomp);
            } else {
                m.hurt();
            }
        }
    }

    public void kill(int soundId) {
        dead = true;
        xPic = 2;
        LevelScene.enemiesKilled++;
        world.play(soundId);
    }
}

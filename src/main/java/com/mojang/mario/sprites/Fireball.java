/*
 * Moves 8 px a tick and falls with gravity 1.5. Each landing sets ya to -5, which gives the
 * bounce. A blocked wall, leaving the camera's view, or dropping below the level removes it.
 */
package com.mojang.mario.sprites;

import com.lorranix.rufio.L;
import com.lorranix.rufio2.R;
import com.mojang.mario.Art;
import com.mojang.mario.LevelScene;

/**
 * Thrown by fire Mario: bounces along the ground, stops at a wall, kills the first enemy it hits.
 */
public class Fireball extends Sprite {
    public Fireball(LevelScene world, float x, float y, int facing) {
        super(world, x, y);
        w = 4;
        h = 8;
        wPic = hPic = 8;
        xa = facing * 8;
        ya = 4;
        xPic = 4;
        yPic = 3;
        assignCorrectSheet();
    }

    public void assignCorrectSheet() {
        sheet = Art.particles;
    }

    protected void move() {
        // fall returns false with onGround set only when it landed on a tile.
        if (!fall(1.5f) && onGround) {
            ya = -5;
        }
        removed = !moveX(xa) || x < world.xCam || x > world.xCam + L.GAME_WIDTH || y > LevelScene.HEIGHT * 16;
        for (Sprite s : world.sprites) {
            // Checking removed first means it kills at most one enemy.
            if (!removed && s instanceof Enemy && !((Enemy) s).dead && touches(s)) {
                ((Enemy) s).kill(R.raw.kick);
                removed = true;
            }
        }
    }
}

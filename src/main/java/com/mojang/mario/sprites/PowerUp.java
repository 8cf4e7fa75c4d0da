/*
 * For its first 16 ticks it only rises one pixel a tick. After that the mushroom walks 2 px a
 * tick, turning at walls and falling, while the flower stays put. When the living Mario touches
 * either one, it is removed and Mario becomes large.
 */
package com.mojang.mario.sprites;

import com.lorranix.rufio2.R;
import com.mojang.mario.Art;
import com.mojang.mario.LevelScene;

/**
 * Comes up out of a block: the mushroom walks and makes Mario large, the flower stays and gives
 * him fire.
 */
public class PowerUp extends Sprite {
    private final boolean flower;
    private int rise = 16;

    public PowerUp(LevelScene world, float x, float y, boolean flower) {
        super(world, x, y);
        this.flower = flower;
        xa = 2;
        xPic = flower ? 1 : 0;
        assignCorrectSheet();
    }

    public void assignCorrectSheet() {
        sheet = Art.items;
    }

    protected void move() {
        if (rise > 0) {
            rise--;
            y--;
            return;
        }
        if (!flower) {
            if (!moveX(xa)) {
                xa = -xa;
            }
            fall(1.5f);
            removed = y > LevelScene.HEIGHT * 16 + 32;
        }
        Mario m = world.mario;
        if (m.deathTime == 0 && touches(m)) {
            removed = true;
            Mario.large = true;
            // The flower gives fire as well as size, and a mushroom leaves fire as it was.
            Mario.fire |= flower;
            world.play(R.raw.powerup);
        }
    }
}

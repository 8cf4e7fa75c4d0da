package com.mojang.mario.sprites;

import com.mojang.mario.Art;
import com.mojang.mario.LevelScene;

/**
 * A piece of a broken brick, or the coin that jumps out of a block; gone after a while.
 */
public class Particle extends Sprite {
    private final boolean coin;
    private int life;

    public Particle(LevelScene world, float x, float y, float xa, float ya, boolean coin) {
        super(world, x, y);
        this.xa = xa;
        this.ya = ya;
        this.coin = coin;
        life = coin ? 12 : 24;
        wPic = hPic = coin ? 16 : 8;
        yPic = coin ? 1 : 0;
        assignCorrectSheet();
    }

    public void assignCorrectSheet() {
        sheet = coin ? Art.items : Art.particles;
    }

    protected void move() {
        x += xa;
        y += ya;
        ya += 1;
        removed = --life == 0;
    }
}

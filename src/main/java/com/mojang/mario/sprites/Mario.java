/*
 * Keeps the player's lasting state in statics: lives, coins, size and fire. These are saved to and
 * restored from the database or a Bundle, and enemies and power-ups change them. Each tick, move
 * reads Scene.keys and applies run and jump, throws fireballs, then moves and falls against tiles.
 * It then damps the speed, takes coins at the body's corners, and checks for falling out or
 * reaching the exit. Calling assignCorrectSheet first in move picks up any change the statics had
 * since the last tick.
 */
package com.mojang.mario.sprites;

import android.graphics.Canvas;
import android.os.Bundle;

import com.lorranix.rufio.RufioSavedGameDbAdapter;
import com.lorranix.rufio2.R;
import com.mojang.mario.Art;
import com.mojang.mario.LevelScene;
import com.mojang.mario.Scene;

/**
 * The player. Left and right run (faster with B), A jumps (higher while held), B throws fireballs
 * when fire. His x speed is multiplied by GROUND_INERTIA or AIR_INERTIA each tick; the push from
 * the keys is scaled to match, so ice (a higher inertia) is slow to start and slow to stop.
 */
public class Mario extends Sprite {
    public static float GROUND_INERTIA = 0.89f;
    public static float AIR_INERTIA = 0.89f;
    public static int lives = 3;
    public static int coins = 0;
    public static boolean large = false;
    public static boolean fire = false;

    private static final String GROUP = "Mario";

    public int facing = 1;
    public int invulnerable, deathTime;
    public boolean jumpDown;
    private boolean fireDown;
    private int runTime;

    public Mario(LevelScene world, float x, float y) {
        super(world, x, y);
        onGround = true;
        // Starting from the keys already held means a press held into a level neither jumps nor
        // fires until it is released and pressed again.
        jumpDown = Scene.keys[Scene.KEY_JUMP];
        fireDown = Scene.keys[Scene.KEY_SPEED];
        assignCorrectSheet();
    }

    public static void resetStatic() {
        lives = 3;
        coins = 0;
        large = false;
        fire = false;
    }

    public static void saveState(RufioSavedGameDbAdapter dbAdapter) {
        dbAdapter.createSavedValue(GROUP, "lives", lives);
        dbAdapter.createSavedValue(GROUP, "coins", coins);
        dbAdapter.createSavedValue(GROUP, "large", large);
        dbAdapter.createSavedValue(GROUP, "fire", fire);
    }

    public static void restoreState(RufioSavedGameDbAdapter dbAdapter) {
        lives = dbAdapter.getSavedIntValue(GROUP, "lives");
        coins = dbAdapter.getSavedIntValue(GROUP, "coins");
        large = dbAdapter.getSavedBooleanValue(GROUP, "large");
        fire = dbAdapter.getSavedBooleanValue(GROUP, "fire");
    }

    public static void saveState(Bundle map) {
        map.putInt("Mario.lives", lives);
        map.putInt("Mario.coins", coins);
        map.putBoolean("Mario.large", large);
        map.putBoolean("Mario.fire", fire);
    }

    public static void restoreState(Bundle map) {
        // These defaults equal resetStatic's values, so a Bundle without these keys gives a fresh
        // game.
        lives = map.getInt("Mario.lives", 3);
        coins = map.getInt("Mario.coins", 0);
        large = map.getBoolean("Mario.large", false);
        fire = map.getBoolean("Mario.fire", false);
    }

    public void assignCorrectSheet() {
        sheet = fire ? Art.fireMario : large ? Art.mario : Art.smallMario;
        wPic = hPic = large ? 32 : 16;
    }

    protected void move() {
        assignCorrectSheet();
        // While dying, the keys are ignored and he falls with ya growing by 1 a tick. deathTime
        // starts at 1, so world.lose comes 23 ticks later.
        if (deathTime > 0) {
            // a short fall, then the level is lost
            y += ya;
            ya += 1;
            if (++deathTime == 24) {
                world.lose();
            }
            return;
        }
        if (invulnerable > 0) {
            invulnerable--;
        }
        boolean[] keys = Scene.keys;
        // Only a large Mario on the ground can duck, and ducking drops h to 12 and ignores left
        // and right.
        boolean ducking = large && onGround && keys[Scene.KEY_DOWN];
        h = large && !ducking ? 24 : 12;
        float inertia = onGround ? GROUND_INERTIA : AIR_INERTIA;
        // At 0.89 the scale is 1, so the push is 0.5, or 0.8 with B. Top speed settles near push *
        // inertia / (1 - inertia): 0.5 * 0.89 / 0.11 ≈ 4.05. On ice at 0.95 the push is only ≈
        // 0.23, yet top speed is still ≈ 4.3, so it is reached slowly.
        float push = (keys[Scene.KEY_SPEED] ? 0.8f : 0.5f) * (1 - inertia) / 0.11f;
        if (!ducking && keys[Scene.KEY_LEFT]) {
            xa -= push;
            facing = -1;
        }
        if (!ducking && keys[Scene.KEY_RIGHT]) {
            xa += push;
            facing = 1;
        }
        // Jumping takes a fresh press of A while on the ground.
        if (keys[Scene.KEY_JUMP] && !jumpDown && onGround) {
            ya = -9;
            world.play(R.raw.jump);
        }
        jumpDown = keys[Scene.KEY_JUMP];
        // Throwing takes a fresh press of B, and never happens while two fireballs are already in
        // the level.
        if (keys[Scene.KEY_SPEED] && !fireDown && fire && world.count(Fireball.class) < 2) {
            world.add(new Fireball(world, x + facing * 6, y - h / 2, facing));
            world.play(R.raw.fireball);
        }
        fireDown = keys[Scene.KEY_SPEED];

        if (!moveX(xa)) {
            xa = 0;
        }
        // Holding A while rising lowers gravity to 0.6, so a longer hold gives a higher jump. A
        // stop that was not a landing means he hit a ceiling.
        if (!fall(ya < 0 && keys[Scene.KEY_JUMP] ? 0.6f : 1.5f) && !onGround) {
            bumpHead();
        }
        xa *= onGround ? GROUND_INERTIA : AIR_INERTIA;
        // Below 0.05 the speed is set to zero, so the standing frame returns instead of a slow
        // endless drift.
        if (Math.abs(xa) < 0.05f) {
            xa = 0;
        }
        for (int i = 0; i < 4; i++) {
            // i 0 and 1 test the left edge, x - w, and i 2 and 3 test the right edge, x + w - 1.
            // Even i tests the feet at y - 1 and odd i tests the head at y - h.
            world.takeCoin(i < 2 ? x - w : x + w - 1, i % 2 == 0 ? y - 1 : y - h);
        }

        if (y > LevelScene.HEIGHT * 16 + 16) {
            deathTime = 1;
            world.play(R.raw.death);
        } else if (x >= world.exitX * 16) {
            world.win();
        }

        // Adding to an int truncates the float, and the frame advances every 6 units, so faster
        // running animates faster.
        runTime += Math.abs(xa) + 1;
        flipX = facing < 0;
        xPic = ducking ? 14 : !onGround ? 6 : xa == 0 ? 0 : (runTime / 6) % 3;
    }

    private void bumpHead() {
        // After moveY stops him, y - h lies on a tile's bottom edge. For example, 48 gives floor 3
        // minus 1, which is row 2, the tile above.
        int ty = (int) Math.floor((y - h) / 16) - 1;
        // The column tried first is under the centre, then the left edge; otherwise the right edge
        // is used.
        float bx = world.isBlocking(x, ty * 16) ? x : world.isBlocking(x - w, ty * 16) ? x - w : x + w - 1;
        world.bump((int) Math.floor(bx / 16), ty);
    }

    public void render(Canvas og, float alpha, int cam) {
        // While invulnerable he is drawn for two ticks and hidden for two, which makes him blink.
        if ((invulnerable / 2) % 2 == 0) {
            super.render(og, alpha, cam);
        }
    }

    /**
     * an enemy touched him: fire becomes large, large becomes small, small dies
     */
    public void hurt() {
        // The early return while invulnerable or dying means one touch lasting several ticks costs
        // only one step down.
        if (invulnerable > 0 || deathTime > 0) {
            return;
        }
        if (fire) {
            fire = false;
        } else if (large) {
            large = false;
        } else {
            die();
            return;
        }
        // 32 ticks pass before another hurt counts.
        invulnerable = 32;
        world.play(R.raw.powerdown);
    }

    public void die() {
        // A second die call while already dying changes nothing.
        if (deathTime == 0) {
            deathTime = 1;
            xPic = 8;
            ya = -10;
            world.play(R.raw.death);
        }
    }

    /**
     * a coin: 100 of them give a life
     */
    public static void getCoin(LevelScene world) {
        coins++;
        LevelScene.coinsCollected++;
        world.play(R.raw.coin);
        // Coins wrap at 100, so 100 coins become 0 coins plus one life.
        if (coins >= 100) {
            coins -= 100;
            lives++;
            world.play(R.raw.mario_1_up);
        }
    }
}

/*
 * Builds a tile map from a seed, difficulty and type, then runs it as the playing scene. The
 * constructor fills map and sprites once. After that, each tick first moves queued sprites into
 * sprites, then updates those near the camera, then drops removed or passed ones, then follows
 * Mario with the camera. render draws the background, the visible tiles, the sprites and a status
 * line. Sprites report back through bump, takeCoin, add, play and the isBlocking and tile queries.
 * The level ends through win or lose, which stop the ticks and notify the component once.
 */
package com.mojang.mario;

import android.graphics.Canvas;

import com.lorranix.rufio.L;
import com.lorranix.rufio2.R;
import com.mojang.mario.sprites.Enemy;
import com.mojang.mario.sprites.Mario;
import com.mojang.mario.sprites.Particle;
import com.mojang.mario.sprites.PowerUp;
import com.mojang.mario.sprites.Sprite;
import com.mojang.mario.stubs.GraphicsConfiguration;
import com.mojang.port.mario.MarioComponent;
import com.mojang.sonar.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A level built from seed, difficulty and type: ground with gaps and steps, rows of bricks and
 * question blocks, coins, enemies (more with difficulty) and the exit near the end.
 */
public class LevelScene extends Scene {
    public static final byte GROUND = 1, BRICK = 2, COIN_BLOCK = 3, POWER_BLOCK = 4, USED_BLOCK = 5,
            COIN = 6, EXIT = 7;
    /** the Art.map cell of each tile */
    private static final int[] CELL_X = { 0, 1, 0, 4, 4, 5, 0, 13 };
    private static final int[] CELL_Y = { 0, 8, 1, 1, 1, 1, 2, 1 };
    /**
     * Rows of 16 px, so a column is 240 px high; y grows downward, so a smaller ground height
     * means higher ground.
     */
    public static final int HEIGHT = 15;
    private static final int SKY = 0xff6b8cff;

    public static int enemiesKilled = 0;
    public static int coinsCollected = 0;

    public List<Sprite> sprites = new ArrayList<Sprite>();
    public List<Sprite> spritesToAdd = new ArrayList<Sprite>();
    public int timeLeft;
    public long levelStartTime, levelEndTime;

    /** the tiles, [x][y] */
    public byte[][] map;
    public int width, exitX;
    public Mario mario;
    public float xCam;
    private float xCamOld;
    private final MarioComponent component;
    private final int type;
    private boolean done;

    public LevelScene(GraphicsConfiguration gc, MarioComponent component, long seed, int difficulty, int type) {
        this.component = component;
        this.type = type;
        // The same seed, difficulty and type always give the same level, since every random choice
        // below comes from this generator in a fixed order.
        Random r = new Random(seed * 31 + difficulty * 7 + type);
        // Difficulty 0 gives 144 columns; difficulty 6 and above gives the maximum of 192.
        width = 144 + Math.min(difficulty, 6) * 8;
        map = new byte[width][HEIGHT];
        exitX = width - 10;
        int x = 0, h = 13;
        // Starting true forbids a gap right after the 16 starting columns; it is set again after
        // each gap, so two gaps never follow each other.
        boolean gap = true;
        ground(0, 16, h);
        x = 16;
        while (x < width - 28) {
            // The gap chance is 20% at difficulty 0 and 60% from difficulty 4 on. Gaps are 2 to 3
            // columns wide, or 2 to 4 above difficulty 2.
            if (!gap && r.nextInt(10) < 2 + Math.min(difficulty, 4)) {
                x += 2 + r.nextInt(difficulty > 2 ? 3 : 2);
                gap = true;
                continue;
            }
            gap = false;
            int len = 4 + r.nextInt(8);
            int kind = r.nextInt(4);
            if (kind == 0) {
                // A step changes the height by -2 to +2, kept within rows 9 to 13.
                h = Math.max(9, Math.min(13, h + r.nextInt(5) - 2));
            }
            ground(x, len, h);
            if (kind == 1 && len >= 6) {
                // bx runs from x+1 to x+len-5, so even 4 blocks end at x+len-2, inside this
                // segment.
                int bx = x + 1 + r.nextInt(len - 5);
                for (int i = 0, n = 2 + r.nextInt(3); i < n; i++) {
                    map[bx + i][h - 4] = i == 1 && r.nextInt(3) == 0 ? POWER_BLOCK
                            : r.nextInt(3) == 0 ? COIN_BLOCK : BRICK;
                }
            } else if (kind == 2) {
                for (int i = 1; i < len - 1; i++) {
                    map[x + i][h - 3] = COIN;
                }
            }
            for (int i = 0; i < 2; i++) {
                // The first enemy appears with chance (1+difficulty)/5, capped at 4/5. The second
                // needs difficulty 2 or more, for example 1/5 at difficulty 2 and 2/5 from 3 on.
                if (r.nextInt(5) < Math.min(1 + difficulty, 4) - i * 2) {
                    sprites.add(new Enemy(this, (x + len / 2 + i) * 16 + 8, h * 16));
                }
            }
            x += len;
        }
        // The loop ends with x at most width-18, so this closing ground is at least 18 columns
        // wide and lies under exitX.
        ground(x, width - x, 13);
        for (int y = 8; y < 13; y++) {
            map[exitX][y] = EXIT;
        }
        mario = new Mario(this, 40, 13 * 16);
        // Mario is kept at index 0: tick always updates him and never removes him.
        sprites.add(0, mario);
    }

    private void ground(int x, int len, int h) {
        for (int i = x; i < x + len; i++) {
            for (int y = h; y < HEIGHT; y++) {
                map[i][y] = GROUND;
            }
        }
    }

    public void init() {
        timeLeft = 200 * 20;
        levelStartTime = System.currentTimeMillis();
        startMusic();
    }

    public void startMusic() {
        SoundManager.playMusic(type == 2 || type == 6 ? R.raw.smwfortress
                : type == 3 || type == 4 ? R.raw.smwovr2 : R.raw.smwovr1);
    }

    public void tick() {
        if (done) {
            return;
        }
        // The countdown kills Mario only once. After it reaches 0 the check fails, so timeLeft
        // stays 0.
        if (timeLeft > 0 && --timeLeft == 0) {
            mario.die();
        }
        xCamOld = xCam;
        // Sprites created through add during a tick wait in spritesToAdd and are first updated on
        // the next tick.
        sprites.addAll(spritesToAdd);
        spritesToAdd.clear();
        for (int i = 0; i < sprites.size() && !done; i++) {
            Sprite s = sprites.get(i);
            // Other sprites only move while Mario is alive and while they lie within 32 px of the
            // visible strip.
            if (s == mario || (mario.deathTime == 0 && s.x > xCam - 32 && s.x < xCam + L.GAME_WIDTH + 32)) {
                s.tick();
            }
        }
        // Walking backward keeps removals from shifting indices not yet visited, and stopping
        // above 0 spares Mario.
        for (int i = sprites.size() - 1; i > 0; i--) {
            Sprite s = sprites.get(i);
            if (s.removed || s.x < xCam - 64) {
                sprites.remove(i);
            }
        }
        // Centres Mario, clamped to the level. For example, a 144-column level lets the camera run
        // from 0 to 2304 - GAME_WIDTH.
        xCam = Math.max(0, Math.min(width * 16 - L.GAME_WIDTH, mario.x - L.GAME_HALF_WIDTH));
    }

    public void render(Canvas og, float alpha) {
        int cam = (int) (xCamOld + (xCam - xCamOld) * alpha);
        if (MarioComponent.quality >= MarioComponent.QUALITY_MEDIUM) {
            // The background scrolls at half the camera speed and repeats every 8 cells of 32 px.
            int bx = cam / 2;
            for (int x = bx / 32; x <= (bx + L.GAME_WIDTH) / 32; x++) {
                for (int y = 0; y < 8; y++) {
                    og.drawBitmap(Art.bg[x % 8][y], x * 32 - bx, y * 32, null);
                }
            }
        } else {
            og.drawColor(SKY);
        }
        for (int x = cam / 16; x <= (cam + L.GAME_WIDTH) / 16 && x < width; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                int t = map[x][y];
                if (t != 0) {
                    og.drawBitmap(Art.map[CELL_X[t]][CELL_Y[t]], x * 16 - cam, y * 16, null);
                }
            }
        }
        for (Sprite s : sprites) {
            s.render(og, alpha, cam);
        }
        int coins = Mario.coins;
        // The time is shown as ceil(timeLeft / 20): 4000 shows 200, and 1 still shows 1.
        MarioComponent.drawString(og, "LIVES " + Mario.lives + "  COINS " + (coins < 10 ? "0" : "") + coins
                + "  TIME " + (timeLeft + 19) / 20, 8, 8, 7);
    }

    public float getX(float alpha) {
        return mario.x - (xCamOld + (xCam - xCamOld) * alpha);
    }

    public float getY(float alpha) {
        // Mario's y is his feet (he starts at the ground top, 13 * 16), so this is his middle.
        return mario.y - mario.h / 2;
    }

    public int getType() {
        return 3;
    }

    public void unpause() {
        super.unpause();
        mario.jumpDown = keys[KEY_JUMP];
    }

    public void release() {
        sprites.clear();
        spritesToAdd.clear();
    }

    public void play(int soundId) {
        if (sound != null) {
            sound.play(soundId);
        }
    }

    public void add(Sprite s) {
        spritesToAdd.add(s);
    }

    public int count(Class<?> kind) {
        int n = 0;
        for (Sprite s : sprites) {
            // Queued sprites are counted too, so a sprite added this tick is already included.
            n += kind.isInstance(s) ? 1 : 0;
        }
        for (Sprite s : spritesToAdd) {
            n += kind.isInstance(s) ? 1 : 0;
        }
        return n;
    }

    public int tile(int x, int y) {
        // Anything outside the map reads as empty.
        return x < 0 || x >= width || y < 0 || y >= HEIGHT ? 0 : map[x][y];
    }

    public boolean isBlocking(float px, float py) {
        // floor rather than a cast, so -0.5 maps to column -1 and not 0. Columns outside the level
        // block as walls, while rows above or below do not.
        int x = (int) Math.floor(px / 16);
        int t = tile(x, (int) Math.floor(py / 16));
        return x < 0 || x >= width || (t >= GROUND && t <= USED_BLOCK);
    }

    /**
     * Mario's head hit the tile: a brick breaks if he is large, a question block gives its coin or
     * power-up
     */
    public void bump(int x, int y) {
        int t = tile(x, y);
        // A small Mario leaves the brick whole and only hears the bump sound.
        if (t == BRICK && Mario.large) {
            map[x][y] = 0;
            for (int i = 0; i < 4; i++) {
                // The four pieces start at the block's quarters, moving at -2 or 2 sideways and -8
                // or -4 upward.
                add(new Particle(this, x * 16 + 4 + (i % 2) * 8, y * 16 + 4 + (i / 2) * 8, i % 2 * 4 - 2, i / 2 * 4 - 8, false));
            }
            play(R.raw.breakblock);
        } else if (t == COIN_BLOCK) {
            // Becoming a used block makes each question block pay out once.
            map[x][y] = USED_BLOCK;
            add(new Particle(this, x * 16 + 8, y * 16, 0, -8, true));
            Mario.getCoin(this);
        } else if (t == POWER_BLOCK) {
            map[x][y] = USED_BLOCK;
            add(new PowerUp(this, x * 16 + 8, y * 16 + 16, Mario.large));
            play(R.raw.sprout);
        } else {
            play(R.raw.bump);
        }
    }

    /**
     * Mario's body is on the point: a loose coin there is his
     */
    public void takeCoin(float px, float py) {
        int x = (int) Math.floor(px / 16), y = (int) Math.floor(py / 16);
        if (tile(x, y) == COIN) {
            map[x][y] = 0;
            Mario.getCoin(this);
        }
    }

    public void win() {
        // done makes the first of win or lose final, so the component hears only one outcome, and
        // tick stops at once.
        if (!done) {
            done = true;
            levelEndTime = System.currentTimeMillis();
            play(R.raw.exit);
            component.levelWon();
        }
    }

    public void lose() {
        if (!done) {
            done = true;
            Mario.large = Mario.fire = false;
            component.levelFailed();
        }
    }
}

package com.mojang.mario;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;

import com.lorranix.rufio.L;
import com.lorranix.rufio.RufioSavedGameDbAdapter;
import com.lorranix.rufio2.R;
import com.mojang.mario.sprites.Mario;
import com.mojang.port.mario.MarioComponent;
import com.mojang.sonar.SoundManager;

import java.util.Random;

/**
 * The world map: a path of level spots on a 16 px grid, laid out from the seed, easier to harder,
 * the last one the castle. Each step of the path is straight, so every direction key leads to at
 * most one neighbouring spot. Spots 0..done-1 are done and spot done is the open one.
 */
public class MapScene extends Scene {
    private static final int SPOTS = 7;
    private static final int[] ICE_TYPES = { 3, 4, 6 };
    private static final String GROUP = "MapScene";

    private final MarioComponent component;
    private long seed;
    private final int[] xs = new int[SPOTS], ys = new int[SPOTS], types = new int[SPOTS];
    private int left;
    private int done, spot;
    /** Mario's place in pixels, now and one tick ago; he walks 4 px a tick to his spot */
    private int xm, ym, xmOld, ymOld;
    private boolean wasJump;
    private int tick;
    private Bitmap bg;

    public MapScene(MarioComponent component, long seed) {
        this.component = component;
        this.seed = seed;
        init();
    }

    /**
     * a new game on this seed's map: nothing done, Mario on the first spot
     */
    public void init() {
        layout();
        done = 0;
        moveTo(0);
        wasJump = keys[KEY_JUMP];
    }

    /**
     * Steps alternate at random between 2 or 3 cells right and 2 to 4 cells up or down (never two
     * vertical steps running), so the path never crosses itself and fits 320 px.
     */
    private void layout() {
        Random r = new Random(seed);
        int x = 0, y = 7;
        boolean vertical = false;
        for (int i = 0; i < SPOTS; i++) {
            if (i > 0) {
                vertical = !vertical && r.nextBoolean();
                if (vertical) {
                    int dy = 2 + r.nextInt(3);
                    y += y + dy > 12 || (y - dy >= 2 && r.nextBoolean()) ? -dy : dy;
                } else {
                    x += 2 + r.nextInt(2);
                }
            }
            xs[i] = x;
            ys[i] = y;
            int kind = i == SPOTS - 1 ? 2 : r.nextInt(2);
            boolean ice = r.nextInt(3) == 0;
            types[i] = ice && L.ICE_LEVELS_ENABLED ? ICE_TYPES[kind] : kind;
        }
        left = (L.GAME_WIDTH - (x + 1) * 16) / 2;
        bg = null;
    }

    private void moveTo(int i) {
        spot = i;
        xm = xmOld = left + xs[i] * 16;
        ym = ymOld = ys[i] * 16;
    }

    public void startMusic() {
        SoundManager.playMusic(R.raw.smb3map1);
    }

    /**
     * the level on Mario's spot was won: it is done and the next opens; the castle wins the game
     */
    public void levelWon() {
        done = Math.max(done, spot + 1);
        if (spot == SPOTS - 1) {
            component.win();
        }
    }

    public void tick() {
        tick++;
        xmOld = xm;
        ymOld = ym;
        int tx = left + xs[spot] * 16, ty = ys[spot] * 16;
        boolean jump = keys[KEY_JUMP];
        if (xm != tx || ym != ty) {
            xm += 4 * Integer.signum(tx - xm);
            ym += 4 * Integer.signum(ty - ym);
        } else if (jump && !wasJump) {
            wasJump = true;
            component.startLevel(seed * 31 + spot, spot, types[spot]);
            return;
        } else {
            for (int j = spot - 1; j <= spot + 1; j += 2) {
                if (j >= 0 && j < SPOTS && j <= done && keys[dir(spot, j)]) {
                    spot = j;
                    break;
                }
            }
        }
        wasJump = jump;
    }

    private int dir(int i, int j) {
        int dx = xs[j] - xs[i], dy = ys[j] - ys[i];
        return dx < 0 ? KEY_LEFT : dx > 0 ? KEY_RIGHT : dy > 0 ? KEY_DOWN : KEY_UP;
    }

    public void render(Canvas og, float alpha) {
        Bitmap b = bg;
        if (b == null) {
            unrelease();
            b = bg;
        }
        og.drawBitmap(b, 0, 0, null);
        for (int i = 0; i < SPOTS; i++) {
            MarioComponent.drawChar(og, i == SPOTS - 1 ? 'C' : (char) ('1' + i), left + xs[i] * 16 + 4,
                    ys[i] * 16 + 4, i < done ? 2 : i == done ? 7 : 0);
        }
        int frame = xm != xmOld || ym != ymOld ? tick / 2 % 2 : 0;
        og.drawBitmap(Art.smallMario[frame][0], getX(alpha) - 8, getY(alpha) - 20, null);
        MarioComponent.drawString(og, "LIVES " + Mario.lives, 8, 4, 7);
    }

    public float getX(float alpha) {
        return xmOld + (xm - xmOld) * alpha + 8;
    }

    public float getY(float alpha) {
        return ymOld + (ym - ymOld) * alpha + 8;
    }

    public int getType() {
        return 2;
    }

    public void unpause() {
        super.unpause();
        wasJump = keys[KEY_JUMP];
    }

    public void release() {
        bg = null;
    }

    /**
     * draws the map background: the path's road dots and its spots on a plain ground
     */
    public void unrelease() {
        Bitmap b = Bitmap.createBitmap(L.GAME_WIDTH, L.GAME_HEIGHT, MarioComponent.BITMAPCONFIG);
        Canvas c = new Canvas(b);
        c.drawColor(0xff2f6f3f);
        Rect dot = new Rect();
        for (int i = 1; i < SPOTS; i++) {
            for (int x = xs[i - 1], y = ys[i - 1]; x != xs[i] || y != ys[i]; ) {
                x += Integer.signum(xs[i] - x);
                y += Integer.signum(ys[i] - y);
                dot.set(left + x * 16 + 5, y * 16 + 5, left + x * 16 + 11, y * 16 + 11);
                c.drawBitmap(Art.worldMap[1][0], null, dot, null);
            }
        }
        for (int i = 0; i < SPOTS; i++) {
            c.drawBitmap(Art.worldMap[i == SPOTS - 1 ? 3 : 2][0], left + xs[i] * 16, ys[i] * 16, null);
        }
        bg = b;
    }

    public void saveState(RufioSavedGameDbAdapter dbAdapter) {
        dbAdapter.createSavedValue(GROUP, "seed", seed);
        dbAdapter.createSavedValue(GROUP, "done", done);
        dbAdapter.createSavedValue(GROUP, "spot", spot);
    }

    public void restoreState(RufioSavedGameDbAdapter dbAdapter) {
        restore(dbAdapter.getSavedLongValue(GROUP, "seed"), dbAdapter.getSavedIntValue(GROUP, "done"),
                dbAdapter.getSavedIntValue(GROUP, "spot"));
    }

    public Bundle saveState(Bundle map) {
        map.putLong("seed", seed);
        map.putInt("done", done);
        map.putInt("spot", spot);
        return map;
    }

    public void restoreState(Bundle map) {
        restore(map.getLong("seed"), map.getInt("done"), map.getInt("spot"));
    }

    private void restore(long seed, int done, int spot) {
        this.seed = seed;
        layout();
        this.done = done;
        moveTo(spot);
    }
}

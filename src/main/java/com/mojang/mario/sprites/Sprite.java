package com.mojang.mario.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mojang.mario.LevelScene;

/**
 * Anything that moves in a level. x is the centre and y the feet, in level pixels; the body is
 * 2w wide and h high. The picture is the cell sheet[xPic][yPic], wPic x hPic, drawn centred on x
 * with its bottom on y.
 */
public class Sprite {
    public float x, y, xa, ya;
    public int w = 6, h = 12;
    public boolean onGround, removed;
    protected float xOld, yOld;
    protected LevelScene world;
    public Bitmap[][] sheet;
    protected int xPic, yPic, wPic = 16, hPic = 16;
    protected boolean flipX;

    protected Sprite(LevelScene world, float x, float y) {
        this.world = world;
        this.x = xOld = x;
        this.y = yOld = y;
    }

    /**
     * re-points sheet at the current Art arrays (after a graphics reload)
     */
    public void assignCorrectSheet() {
    }

    /**
     * remembers where the sprite was, for render's interpolation, then moves it
     */
    public final void tick() {
        xOld = x;
        yOld = y;
        move();
    }

    protected void move() {
    }

    public void render(Canvas og, float alpha, int cam) {
        int px = (int) (xOld + (x - xOld) * alpha) - cam - wPic / 2;
        int py = (int) (yOld + (y - yOld) * alpha) - hPic;
        if (flipX) {
            og.save();
            og.scale(-1, 1, px + wPic / 2f, 0);
            og.drawBitmap(sheet[xPic][yPic], px, py, null);
            og.restore();
        } else {
            og.drawBitmap(sheet[xPic][yPic], px, py, null);
        }
    }

    public boolean touches(Sprite s) {
        return Math.abs(s.x - x) < s.w + w && s.y > y - h && s.y - s.h < y;
    }

    /**
     * moves by dx unless a tile is in the way, in which case the body is put against it
     */
    protected boolean moveX(float dx) {
        float ex = dx > 0 ? x + dx + w - 1 : x + dx - w;
        if (world.isBlocking(ex, y - 1) || world.isBlocking(ex, y - h) || world.isBlocking(ex, y - 1 - h / 2)) {
            int tx = (int) Math.floor(ex / 16);
            x = dx > 0 ? tx * 16 - w : (tx + 1) * 16 + w;
            return false;
        }
        x += dx;
        return true;
    }

    protected boolean moveY(float dy) {
        float ey = dy > 0 ? y + dy - 1 : y + dy - h;
        if (world.isBlocking(x - w, ey) || world.isBlocking(x + w - 1, ey)) {
            int ty = (int) Math.floor(ey / 16);
            y = dy > 0 ? ty * 16 : (ty + 1) * 16 + h;
            return false;
        }
        y += dy;
        return true;
    }

    /**
     * falls with gravity g, at most 10 px a tick; false when a tile stopped it (onGround tells
     * whether that was from below)
     */
    protected boolean fall(float g) {
        ya = Math.min(ya + g, 10);
        onGround = false;
        if (moveY(ya)) {
            return true;
        }
        onGround = ya > 0;
        ya = 0;
        return false;
    }
}

package com.mojang.mario;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.mojang.mario.stubs.GraphicsConfiguration;
import com.mojang.port.mario.MarioComponent;
import com.mojang.sonar.SoundManager;

import java.io.IOException;

/**
 * The game's art: each sheet is loaded through the GraphicsConfiguration and cut into cells,
 * indexed [column][row]. The DRAW_* ids are set by the app (Rufio.initR).
 */
public class Art {
    public static int DRAW_MARIOSHEET, DRAW_SMALLMARIOSHEET, DRAW_FIREMARIOSHEET, DRAW_ENEMYSHEET,
            DRAW_ITEMSHEET, DRAW_MAPSHEET_GRASS, DRAW_MAPSHEET_ICE, DRAW_PARTICLESHEET,
            DRAW_BGSHEET_GRASS, DRAW_BGSHEET_ICE, DRAW_LOGO, DRAW_TITLE, DRAW_FONT, DRAW_ENDSCENE,
            DRAW_GAMEOVER, DRAW_WORLD_MAP;

    public static boolean enableSound = true;
    public static boolean enableSoundEffects = true;
    public static boolean READY_LOADED = false;

    /** 32x32 cells */
    public static Bitmap[][] mario, fireMario;
    /** 16x16 cells */
    public static Bitmap[][] smallMario;
    /** 16x32 cells */
    public static Bitmap[][] enemies;
    /** 16x16 cells */
    public static Bitmap[][] items;
    /** 8x8 cells */
    public static Bitmap[][] particles;
    /** the level tiles of the current level type, 16x16 cells */
    public static Bitmap[][] map;
    /** the background of the current level type, 32x32 cells */
    public static Bitmap[][] bg;
    /** the world map, 16x16 cells */
    public static Bitmap[][] worldMap;
    public static Bitmap logo, titleScreen, endScene, gameOver;
    /** font[char - 32][colour], colour 0 the black shadow, 7 white */
    public static Bitmap[][] font;

    public static final int STATIC_TEXT_IN_MODE = 0;
    public static final int STATIC_TEXT_TOUCH_MODE = 1;
    public static final int STATIC_TEXT_KEYBOARD_MODE = 2;
    public static final int STATIC_TEXT_FPS = 3;
    public static Bitmap[] STATIC_TEXT;
    /** the numbers 0 to 99 as text, so the FPS counter makes no string each frame */
    public static char[][] NUMBER_ARRAY;

    private static final int[] FONT_COLOURS = { 0xFF000000, 0xFFFF5050, 0xFF50D050, 0xFFFFD700,
            0xFF90A0FF, 0xFFFF90FF, 0xFF50E0E0, 0xFFFFFFFF };

    /** the level type whose sheets are loaded */
    private static int levelType = 0;

    public static void init(GraphicsConfiguration gc) {
        mario = cutImage(gc, DRAW_MARIOSHEET, 32, 32);
        smallMario = cutImage(gc, DRAW_SMALLMARIOSHEET, 16, 16);
        fireMario = cutImage(gc, DRAW_FIREMARIOSHEET, 32, 32);
        enemies = cutImage(gc, DRAW_ENEMYSHEET, 16, 32);
        items = cutImage(gc, DRAW_ITEMSHEET, 16, 16);
        particles = cutImage(gc, DRAW_PARTICLESHEET, 8, 8);
        worldMap = cutImage(gc, DRAW_WORLD_MAP, 16, 16);
        logo = gc.loadImage(DRAW_LOGO);
        titleScreen = gc.loadImage(DRAW_TITLE);
        endScene = gc.loadImage(DRAW_ENDSCENE);
        gameOver = gc.loadImage(DRAW_GAMEOVER);
        font = cutFont(gc.loadImage(DRAW_FONT));
        try {
            loadCurrentLevel(gc, levelType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        STATIC_TEXT = new Bitmap[] { text("INPUT:"), text("TOUCH"), text("KEYBOARD"), text("FPS:") };
        NUMBER_ARRAY = new char[100][];
        for (int i = 0; i < NUMBER_ARRAY.length; i++) {
            NUMBER_ARRAY[i] = Integer.toString(i).toCharArray();
        }
        READY_LOADED = true;
    }

    /**
     * loads the tiles and background of a level type: grass for 0, 1, 2 and 5, ice for 3, 4 and 6
     */
    public static void loadCurrentLevel(GraphicsConfiguration gc, int type) throws IOException {
        boolean ice = type == 3 || type == 4 || type == 6;
        Bitmap[][] newMap = cutImage(gc, ice ? DRAW_MAPSHEET_ICE : DRAW_MAPSHEET_GRASS, 16, 16);
        Bitmap[][] newBg = cutImage(gc, ice ? DRAW_BGSHEET_ICE : DRAW_BGSHEET_GRASS, 32, 32);
        if (newMap == null || newBg == null) {
            throw new IOException("level sheets of type " + type + " could not be loaded");
        }
        map = newMap;
        bg = newBg;
        levelType = type;
    }

    /**
     * frees every bitmap; init loads them again
     */
    public static void destroyGraphics() {
        READY_LOADED = false;
        Bitmap[][][] sheets = { mario, smallMario, fireMario, enemies, items, particles, map, bg, worldMap, font };
        for (Bitmap[][] sheet : sheets) {
            if (sheet != null) {
                for (Bitmap[] column : sheet) {
                    recycle(column);
                }
            }
        }
        recycle(STATIC_TEXT);
        recycle(new Bitmap[] { logo, titleScreen, endScene, gameOver });
        mario = smallMario = fireMario = enemies = items = particles = map = bg = worldMap = font = null;
        logo = titleScreen = endScene = gameOver = null;
        STATIC_TEXT = null;
    }

    public static void stopMusic() {
        SoundManager.stopMusic();
    }

    private static void recycle(Bitmap[] bitmaps) {
        if (bitmaps != null) {
            for (Bitmap b : bitmaps) {
                if (b != null) {
                    b.recycle();
                }
            }
        }
    }

    private static Bitmap[][] cutImage(GraphicsConfiguration gc, int resId, int w, int h) {
        Bitmap source = gc.loadImage(resId);
        if (source == null) {
            return null;
        }
        Bitmap[][] cells = new Bitmap[source.getWidth() / w][source.getHeight() / h];
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells[x].length; y++) {
                cells[x][y] = Bitmap.createBitmap(source, x * w, y * h, w, h);
            }
        }
        source.recycle();
        return cells;
    }

    /**
     * the font sheet is one row of white glyphs from ' ' on; each glyph is tinted in every colour
     */
    private static Bitmap[][] cutFont(Bitmap sheet) {
        int count = sheet.getWidth() / 8;
        Bitmap[][] glyphs = new Bitmap[count][FONT_COLOURS.length];
        Paint paint = new Paint();
        for (int c = 0; c < FONT_COLOURS.length; c++) {
            paint.setColorFilter(new PorterDuffColorFilter(FONT_COLOURS[c], PorterDuff.Mode.SRC_IN));
            for (int i = 0; i < count; i++) {
                Bitmap glyph = Bitmap.createBitmap(8, 8, MarioComponent.BITMAPCONFIG);
                new Canvas(glyph).drawBitmap(sheet, -i * 8, 0, paint);
                glyphs[i][c] = glyph;
            }
        }
        sheet.recycle();
        return glyphs;
    }

    private static Bitmap text(String s) {
        Bitmap b = Bitmap.createBitmap(s.length() * 8, 8, MarioComponent.BITMAPCONFIG);
        MarioComponent.drawString(new Canvas(b), s, 0, 0, 7);
        return b;
    }
}

/*
 * MarioComponent runs the game loop: each onDraw advances the current Scene at a fixed 24 ticks
 * per second of elapsed clock time, renders it into an offscreen bitmap, and copies that bitmap,
 * optionally scaled, onto the caller's Canvas. Scene changes (title, map, level, win, lose) first
 * park a stub in scene, queue the outgoing scene, and release it only after the next frame has
 * been drawn. The methods named "Threaded" post a state to the GameHolderThread when one exists
 * and otherwise act directly. restart must run before onDraw, because it creates mapScene, image
 * and og, and start then sets running. Key codes reach the scene through toggleKey, and game saves
 * go through mDbAdapter and SaveStateMarioComponentUtil.
 */
package com.mojang.port.mario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mojang.mario.Art;
import com.mojang.mario.LevelScene;
import com.mojang.mario.LoseScene;
import com.mojang.mario.MapScene;
import com.mojang.mario.Scene;
import com.mojang.mario.TitleScene;
import com.mojang.mario.WinScene;
import com.mojang.mario.sprites.Mario;
import com.mojang.mario.stubs.GraphicsConfiguration;
import com.mojang.sonar.SimpleLinkedList;
import com.mojang.sonar.SonarSoundEngine;
import com.mojang.sonar.SoundManager;
import com.lorranix.rufio.L;
import com.lorranix.rufio.RufioSavedGameDbAdapter;
import com.lorranix.rufio.RufioView;
import com.lorranix.rufio.RufioView.RufioThread;
import com.lorranix.rufio.StubScene;
import com.lorranix.rufio.prefs.MyPreferenceActivity;
import com.lorranix.rufio.saving.SaveStateMarioComponentUtil;
import com.lorranix.rufio.saving.SaveStateUtil;
import com.lorranix.rufio2.R;

import java.io.IOException;
import java.util.Random;

public class MarioComponent {

    /**
     * Bound to image in restart. Scenes draw into it at game resolution, and onDraw then copies
     * image to the view.
     */
    private Canvas og;
    public Context context;
    public GameHolderThread mThread;
    public int height, width;
    public RufioSavedGameDbAdapter mDbAdapter;


    /**
     * Sets fps_x_adj from L.GAME_XTRA_WIDTH and gives the save helper a reference back to this
     * component. mThread stays null here, but toTitle, unpause, toggleScale and
     * promptForFullVersion call it without a null check, so callers need the public constructor.
     */
    private MarioComponent(Context context) {
        this.context = context;
        fps_x_adj = L.GAME_XTRA_WIDTH;
        saveStateUtil = new SaveStateMarioComponentUtil(this);
    }

    public MarioComponent(Context context, GameHolderThread mThread) {
        this(context);
        this.mThread = mThread;
    }

    public static final int QUALITY_LOW = 1;
    public static final int QUALITY_MEDIUM = 5;
    public static final int QUALITY_HIGH = 10;
    public static int quality = QUALITY_LOW;

    public static final Bitmap.Config BITMAPCONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Added to windowY when centering. recalcPosition overwrites it with 5, -15 or -25.
     */
    public int offsetY = -15;

    public Bitmap image;

    /**
     * scene.tick runs this many times per second of game time, whatever the frame rate. The same
     * period also bounds each fps sample.
     */
    public static final int TICKS_PER_SECOND = 24;
    /**
     * tick is the game clock times 24, truncated. windowX and windowY are the top-left corner at
     * which the game image is drawn on the view.
     */
    public int tick, windowX, windowY;
    public boolean pause = false;
    public int fps_x_adj = 0;

    private boolean focused = false;
    private boolean useScale2x = false;

    /**
     * Four matrices reused round-robin, one per scaled frame. The bitmap built with matrix x is
     * kept in bitmapScalePool[x] until the pool wraps and recycles it.
     */
    final Matrix scaleMatrixPool[] = new Matrix[4];
    final Bitmap bitmapScalePool[] = new Bitmap[scaleMatrixPool.length];

    Matrix scaleMatrix = null;

    int nextScaleMatrix = 0;

    float scaleVal = 1.0f;

    /**
     * -1 means no tick has been counted yet. The first onDraw sets it to the current tick, so play
     * does not start with a burst of catch-up ticks.
     */
    int lastTick = -1;
    /**
     * Frames drawn since the last whole-second tick boundary. onDraw copies it into fps and then
     * zeroes it.
     */
    int renderedFrames = 0;

    int fps = 0;

    private int windowW;
    private int windowH;

    /**
     * Flips scaling on or off. The four pool matrices are created only on the first call, detected
     * by slot 0 being null. The method then asks the thread to redraw the screen and recomputes
     * the centered position for the new mode.
     */
    private void toggleScale() {
        useScale2x = !useScale2x;

        if (scaleMatrixPool != null && scaleMatrixPool[0] == null) {
            for (int x = 0; x < scaleMatrixPool.length; x++) {
                scaleMatrixPool[x] = new Matrix();
            }
            nextScaleMatrix = 0;

            //init first item
            scaleMatrix = scaleMatrixPool[nextScaleMatrix++];
        }
        mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_RUNNING_RESET_SCREEN_DRAWN, null);
        recalcPosition();
    }

    public void paint(Canvas g) {
    }


    public void update(Canvas g) {
    }


    public int getWindowW() {
        return windowW;
    }

    public void setWindowW(int windowW) {
        this.windowW = windowW;
        recalcPosition();
    }

    public int getWindowH() {
        return windowH;
    }

    public void setWindowH(int windowH) {
        this.windowH = windowH;
        recalcPosition();
    }


    /**
     * In landscape (windowH < windowW) the scale fits the height, e.g. windowH 480 and height 240
     * give (480-15)/240 = 1.9375. In portrait it fits the width when windowW > 360, and otherwise
     * it is 1. height and width are set in restart.
     */
    public void recalcPosition() {
        float scale = 1.0f;
        boolean adjustOffset = false;
        if (windowH < windowW) {
            scaleVal =
                    (float) (windowH - 15) / height;
        } else if (windowW > 360) {
            scaleVal =
                    (float) (windowW - 15) / width;
        } else {
            scaleVal = 1.0f;
        }
        // scale stays 1 unless scaling is on and scaleVal differs from 1. The centering below
        // therefore uses the same size that onDraw actually draws, scaled in its scaling branch
        // and unscaled otherwise.
        if (useScale2x && scaleVal != 1.0f) {
            adjustOffset = true;
            scale = scaleVal;
        }
        if (adjustOffset) {
            offsetY = 5;
        } else {
            offsetY = -15;
            // With scaling off, the image is lifted 15 pixels, or 25 when L.enableTitleBar is
            // false.
            if (!L.enableTitleBar) {
                offsetY = -25;
            }
        }

        if (L.isd()) {
            L.d("scale: " + scale + " windowH: " + windowH
                    + " vs " + height + " new height " + (int) (height * scale));
            L.d("windowW: " + windowW + " vs "
                    + width + " new width " + (int) (width * scale));
        }
        // Centers the drawn image, e.g. windowH 480, height 240, scale 1, offsetY -15: (480-240)/2
        // - 15 = 105. Likewise windowW 800 and width 320 give windowX 240.
        windowY = (windowH - (int) (height * scale)) / 2
                + offsetY;
        windowX = (windowW - (int) (width * scale)) / 2;
    }

    /**
     * Created in the constructor. The four save and restore overloads below all delegate to it,
     * targeting either the database adapter or an Android Bundle.
     */
    SaveStateUtil saveStateUtil;

    public void saveState(RufioSavedGameDbAdapter dbAdapter) {
        saveStateUtil.saveState(dbAdapter);
    }
    public void restoreState(RufioSavedGameDbAdapter dbAdapter) {
        saveStateUtil.restoreState(dbAdapter);
    }
    public void saveState(Bundle myMap) {
        saveStateUtil.saveState(myMap);
    }

    public void restoreState(Bundle pState) {
            saveStateUtil.restoreState(pState);
    }

    private SonarSoundEngine sound;

    /**
     * The SonarSoundEngine is created only on the first call, so later restarts reuse it. The
     * SoundManager init and load steps run on every call. Scenes receive the engine through
     * setSound.
     */
    public void initSound() {
        if (sound == null) {
            sound = new SonarSoundEngine(4);
        }
        SoundManager.getInstance();
        SoundManager.initSounds(context);
        SoundManager.loadSounds();
    }

    private GraphicsConfiguration graphicsConfiguration =
            new GraphicsConfiguration();

    private static final long serialVersionUID = 739318775993206607L;

    /**
     * Game clock in seconds from System.nanoTime. now is the value that drives tick, and
     * averagePassedTime is an exponentially smoothed frame duration used once naiveTiming is off.
     */
    public double time = (System.nanoTime() / 1000000000.0);
    public double now = time;
    public double averagePassedTime = 0;
    boolean naiveTiming = true;

    double lastTime = time;

    public MapScene mapScene;

    /**
     * Placeholder held in scene during a transition, so that scene does not point at the outgoing
     * scene while it is being queued for release.
     */
    public StubScene stubScene = StubScene.STUB;

    /**
     * Maps every bound key to a scene key: A is KEY_JUMP and B is KEY_SPEED. Returns true if the
     * key was consumed, so unbound keys fall through to the platform.
     */
    public final boolean toggleKey(int key, boolean isPressed) {
        // The checks are independent ifs, not else-ifs, so a key code bound to several actions
        // fires all of them. keyUsed reports whether any check matched. scene must be non-null.
        boolean keyUsed = false;

        if (key == L.keyboard.ARROW_LEFT_1 || key == L.keyboard.ARROW_LEFT_2) {
            keyUsed = true;
            scene.toggleKey(Scene.KEY_LEFT, isPressed);
        }
        if (key == L.keyboard.ARROW_RIGHT_1 || key == L.keyboard.ARROW_RIGHT_2) {
            keyUsed = true;
            scene.toggleKey(Scene.KEY_RIGHT, isPressed);
        }
        if (key == L.keyboard.ARROW_DOWN_1 || key == L.keyboard.ARROW_DOWN_2) {
            keyUsed = true;
            scene.toggleKey(Scene.KEY_DOWN, isPressed);
        }
        if (key == L.keyboard.ARROW_UP_1 || key == L.keyboard.ARROW_UP_2) {
            keyUsed = true;
            scene.toggleKey(Scene.KEY_UP, isPressed);
        }

        if (key == L.keyboard.BUTTON_B_1 ||
                key == L.keyboard.BUTTON_B_2 ||
                key == L.keyboard.BUTTON_B_3 ||
                key == L.keyboard.BUTTON_B_4) {
            keyUsed = true;
            scene.toggleKey(Scene.KEY_SPEED, isPressed);
        }

        if (key == L.keyboard.BUTTON_A_1 || key == L.keyboard.BUTTON_A_2 ||
                key == L.keyboard.BUTTON_A_3) {
            keyUsed = true;
            scene.toggleKey(Scene.KEY_JUMP, isPressed);
        }

        // debug shortcuts
        if (L.isd()) {
            // When L.isd() is true, number keys 1, 2 and 3 jump straight to lose, levelWon and
            // win.
            if (key == KeyEvent.KEYCODE_1) {
                keyUsed = true;
                this.lose();
            }

            if (key == KeyEvent.KEYCODE_2) {
                keyUsed = true;
                this.levelWon();
            }

            if (key == KeyEvent.KEYCODE_3) {
                keyUsed = true;
                this.win();
            }
        }
        return keyUsed;
    }

    /**
     * Sets the context on graphicsConfiguration and runs Art.init. Then, if a LevelScene is
     * current, calls assignCorrectSheet on its sprites list and on spritesToAdd, so sprites queued
     * but not yet added are covered too. scene must already be set, since setSound is called on it
     * at the end.
     */
    public final void initResources(Context c) {
        graphicsConfiguration.setContext(c);

        Art.init(graphicsConfiguration);

        // special work associated with level scene
        // assigning sheets to little enemy im classes
        if (scene instanceof LevelScene) {
            LevelScene ls = (LevelScene) scene;
            if (L.isd()) {
                L.d("start assigning sheets");
            }
            // assign to current sprites
            for (int x = 0; x < ls.sprites.size(); x++) {
                ls.sprites.get(x).assignCorrectSheet();
            }
            // assign to current spritesToAdd
            for (int x = 0; x < ls.spritesToAdd.size(); x++) {
                ls.spritesToAdd.get(x).assignCorrectSheet();
            }

            if (L.isd()) {
                L.d("done assigning sheets");
            }
        }
        initSound();
        scene.setSound(sound);
    }

    private Paint paint;

    /**
     * The order matters. The old map is released first, a new MapScene becomes scene before
     * initResources uses it, and height and width are set before recalcPosition and the bitmap
     * creation read them.
     */
    public final void restart(Context c) {
        graphicsConfiguration.setContext(c);

        paint = new Paint();

        // release old vars if necessary
        releaseOldObjs();
        // A fresh random seed, so each restart builds a different map.
        mapScene = new MapScene(this, new Random().nextLong());
        scene = mapScene;
        initResources(c);

        height = L.GAME_HEIGHT;
        width = L.GAME_WIDTH;

        recalcPosition();

        image =
                Bitmap.createBitmap(
                        width,
                        height,
                        BITMAPCONFIG);

        og = new Canvas();
        og.setBitmap(image);
    }

    /**
     * releases old memory from objects of various scene types.
     *
     */
    private void releaseOldObjs() {
        // Only the map scene is released here. A different current scene is just logged and left
        // to the release queue.
        if (mapScene != null) {
            L.d("RELEASEing old mapScene " + mapScene);
            mapScene.release();
        }
        if (scene != null && scene != mapScene) {
            L.d("SHOULD HAVE BUT DIDN'T RELEASEing old scene " + scene);
        }
    }

    /**
     * Because restart has just set scene to the new mapScene, a call while running is already true
     * always lands on the map and shows the map hint. The first call instead goes to the title
     * screen and then marks the component running.
     */
    public final void start(Context c) {
        restart(c);
        if (!this.running) {
            toTitle();
            this.running = true;
        } else if (scene == mapScene) {
            explainMapUse();
        }
    }

    /**
     * Clears running so that onDraw returns at once. The scene, image and pools are kept, and
     * restart or start can run again.
     */
    public void stop() {
        Art.stopMusic();
        running = false;
    }


    public boolean running = false;

    /**
     * Set by pause() and consumed by the first paused onDraw, which shows the pause hint and posts
     * the advertisement state once.
     */
    boolean wentIntoPause = false;

    public final void onDraw(Canvas g) {
        // right now it just draws the glop on the image

        if (!running) {
            if (L.isd()) {
                L.d("running: " + running);
            }
            return;
        }

        // Read once into a local. If a tick triggers a transition such as levelWon, the remaining
        // catch-up ticks and this frame's render still use the old scene, which is released only
        // at the end of this method.
        Scene scene = this.scene;
        Canvas og = this.og;

        double lastTime = time;
        time = (System.nanoTime() / 1000000000.0);
        double passedTime = time - lastTime;
        // A negative step turns naive timing off for good. From then on now advances by the
        // smoothed average instead of following nanoTime.
        if (passedTime < 0) {
            naiveTiming = false; // Stop relying on nanotimer if something
            // weird happens!
        }
        // New average = 0.9 × old + 0.1 × this frame, e.g. an old average of 0.020 s and a frame
        // of 0.050 s give 0.023 s.
        averagePassedTime = averagePassedTime * 0.9 + passedTime * 0.1;

        if (naiveTiming) {
            now = time;
        } else {
            now += averagePassedTime;
        }
        // E.g. now = 100.5 s gives tick 2412.
        tick =
                (int) (now * TICKS_PER_SECOND);

        if (lastTick == -1) {
            lastTick = tick;
        }

        if (!pause) {
            // Runs every tick that fell due since the last frame, e.g. three ticks if three
            // elapsed, before one render. Each time lastTick reaches a multiple of 24, fps takes
            // the frame count of the previous second.
            while (lastTick < tick) {
                scene.tick();
                lastTick++;

                if ((lastTick % TICKS_PER_SECOND) == 0) {
                    fps = renderedFrames;
                    renderedFrames = 0;
                }
            }

            // The fraction of the way to the next tick, in [0, 1), e.g. now × 24 = 2412.6 gives
            // 0.6.
            float alpha =
                    (float) (now * TICKS_PER_SECOND - tick);
            scene.render(og, alpha);
        } else {
            // While paused, no ticks run and lastTick does not move. unpause resets it, so the
            // paused time is never replayed as ticks.
            scene.renderPauseMenu(og, 0, this);
            if (wentIntoPause) {
                wentIntoPause = false;
                if (L.enableToastHelp) {
                    // The pause hint toast is shown at most twice per component instance.
                    if (pauseExplainCount < 2) {
                        pauseExplainCount++;
                        toastLong(context.getString(R.string.pause_toast_text));
                    }
                }
                this.mThread.setState(RufioThread.STATE_NONE,
                        RufioThread.STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_VISIBLE, null);
            }
        }

        // Drawn into og at fixed game coordinates shifted by fps_x_adj. The precomputed string
        // from Art.NUMBER_ARRAY is used when fps is within its range, and Integer.toString
        // otherwise.
        if (L.ENABLE_FPS) {
            ///------ start fps
            og.drawRect(247 + fps_x_adj, 222, 310 + fps_x_adj, 232, RufioView.BLACK_PAINT);
            og.drawBitmap(Art.STATIC_TEXT[Art.STATIC_TEXT_FPS], 250 + fps_x_adj, 219, null);
            if (fps >= 0 && fps < Art.NUMBER_ARRAY.length) {
                drawString(og, Art.NUMBER_ARRAY[fps], 284 + fps_x_adj, 223, 7);
            } else {
                drawString(og, Integer.toString(fps), 284 + fps_x_adj, 223, 7);
            }
        }


        //now, scale it up to desired view...
        if (useScale2x && scaleVal != 1.0f) {
            if (useScale2x) {
                // Once all four slots have been used, every matrix is reset and every scaled
                // bitmap recycled before slot 0 is reused. The reset is needed because postScale
                // multiplies onto the matrix's current value, so a reused matrix would otherwise
                // compound the scale.
                if (nextScaleMatrix >= scaleMatrixPool.length) {
                    nextScaleMatrix = 0;
                    for (int x = 0; x < scaleMatrixPool.length; x++) {
                        scaleMatrixPool[x].reset();
                        if (bitmapScalePool[x] != null) {
                            bitmapScalePool[x].recycle();
                            bitmapScalePool[x] = null;
                        }
                    }
                }

                scaleMatrix = scaleMatrixPool[nextScaleMatrix];
                scaleMatrix.postScale(scaleVal, scaleVal);
                // Builds a new bitmap of the scaled size from the whole game image. It stays in
                // the pool until the next wrap.
                Bitmap bi = Bitmap.createBitmap(image
                        , 0, 0, width, height, scaleMatrix, false);
                bitmapScalePool[nextScaleMatrix++] = bi;
                g.drawBitmap(bi, windowX, windowY, null);
            } else {
                g.drawBitmap(image, 0, 40, null);
            }
        } else {
            g.drawBitmap(image, windowX, windowY, null);
        }

        renderedFrames++;

        // Scenes queued by this frame's ticks are released only after the frame that still used
        // them has been drawn.
        if (scenesToRelease.size > 0) {
            releaseScenes();
        }
    }

    public final void toastLong(String string) {
        mThread.toastLong(string);
    }

    public void toastLong(int resId) {
        toastLong(context.getString(resId));
    }

    public final int getY() {
        return windowY;
    }

    public final int getX() {
        return windowX;
    }

	/*
	 * RENDERING PIXEL TYPE STUFF...lowish level font drawing
	 */

    public final static void drawString(Canvas g, String text, int x, int y,
                                        int c) {
        char[] ch = text.toCharArray();
        drawString(g, ch, x, y, c);
    }

    /**
     * The glyph is font[ch - 32][c], so characters must be at or above space and within the table.
     * Each character advances 8 pixels, e.g. "AB" at x = 10 puts A at 10 and B at 18. The loop
     * stops at the first null glyph.
     */
    public final static void drawString(Canvas g, char[] ch, int x, int y,
                                        int c) {
        Bitmap[][] font = Art.font;
        int charlen = ch.length;
        for (int i = 0; i < charlen; i++) {
            Bitmap b = font[ch[i] - 32][c];
            if (b == null) {
                break;
            }
            g.drawBitmap(b, x + (i * 8), y, null);
        }
    }

    /**
     * Same indexing as drawString, but with no null check on the glyph.
     */
    public final static void drawChar(Canvas g, char ch, int x, int y, int c) {
        Bitmap[][] font = Art.font;
        g.drawBitmap(font[ch - 32][c], x, y, null);
    }

    public final static void drawStringDropShadow(Canvas g, String text, int x,
                                                  int y, int c) {
        char[] ch = text.toCharArray();
        drawStringDropShadow(g, ch, x, y, c);
    }

    /**
     * x and y are character cells of 8 by 9 pixels. The shadow uses glyph column 0 at +5 and the
     * colored glyph goes one pixel up and left at +4, e.g. x = 2, y = 3 puts the shadow at (21,
     * 32) and the text at (20, 31). Only a null shadow glyph ends the loop.
     */
    public final static void drawStringDropShadow(Canvas g, char[] ch, int x,
                                                  int y, int c) {
        int fx1 = ((x * 8) + 5);
        int fy1 = ((y * 9) + 5);

        int fx2 = ((x * 8) + 4);
        int fy2 = ((y * 9) + 4);

        Bitmap[][] font = Art.font;
        int charlen = ch.length;
        for (int i = 0; i < charlen; i++) {
            Bitmap b = font[ch[i] - 32][0];
            Bitmap b2 = font[ch[i] - 32][c];
            if (b == null) {
                break;
            }

            g.drawBitmap(b, fx1 + (i * 8), fy1, null);
            g.drawBitmap(b2, fx2 + (i * 8), fy2, null);
        } // end for loop for string
    }

    /**
     * keyPressed and keyReleased both route the event's key code through toggleKey with the
     * matching pressed flag.
     */
    public boolean keyPressed(KeyEvent e) {
        return toggleKey(e.getKeyCode(), true);
    }

    public boolean keyReleased(KeyEvent e) {
        return toggleKey(e.getKeyCode(), false);
    }

    public Scene scene;

    /**
     * Loads the level's art and physics first, then builds the LevelScene and gives it the sound
     * engine before init.
     */
    public void startLevel(long seed, int difficulty, int type) {
        loadLevelGraphics(type);

        scene = new LevelScene(graphicsConfiguration, this, seed,
                difficulty, type);
        scene.setSound(sound);
        scene.init();

    }

    /**
     * Types 3, 4 and 6 set ground inertia to 0.94, and all other types set it to 0.89. Air inertia
     * is 0.89 in every branch. The statics are set before Art.loadCurrentLevel, so they keep their
     * new values even if loading throws and the IOException is only printed.
     */
    private void loadLevelGraphics(int type) {
        try {
            switch (type) {
                case 0:
                case 5:
                case 1:
                    L.d("GRAPHICS changed to grass");
                    Mario.AIR_INERTIA = 0.89f;
                    Mario.GROUND_INERTIA = 0.89f;

                    Art.loadCurrentLevel(graphicsConfiguration, type);
                    break;

                case 3:
                case 6:
                case 4:
                    L.d("GRAPHICS changed to ice");
                    Mario.AIR_INERTIA = 0.89f;
                    Mario.GROUND_INERTIA = 0.94f;

                    Art.loadCurrentLevel(graphicsConfiguration, type);
                    break;
                case 2:
                default:
                    L.d("GRAPHICS changed to grass");
                    Mario.AIR_INERTIA = 0.89f;
                    Mario.GROUND_INERTIA = 0.89f;

                    Art.loadCurrentLevel(graphicsConfiguration, type);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scenes waiting for release. releaseOldScene fills it, and it is drained at the end of onDraw
     * and in destroyResources.
     */
    private SimpleLinkedList<Scene> scenesToRelease = new SimpleLinkedList<Scene>(8);

    /**
     * The same transition pattern as elsewhere: park stubScene, queue the old scene, then switch
     * to the persistent mapScene and restart its music.
     */
    public void backToMap() {
        Scene oldScene = scene;
        scene = stubScene;
        releaseOldScene(oldScene, "backToMap()");

        scene = mapScene;
        mapScene.startMusic();
        explainMapUse();
    }

    public void releaseOldScene(Scene oldScene, String tag) {
        // Null is ignored and MapScene is never queued, because the single mapScene is reused
        // across levels. It is released only in releaseOldObjs.
        if (oldScene != null && !(oldScene instanceof MapScene)) {
            if (L.isd()) {
                L.d(tag + " - releaseOldScene() RELEASEs last scene " + oldScene);
            }
            scenesToRelease.add(oldScene);
        }
    }

    /**
     * Drains from the end, so the most recently queued scene is released first.
     */
    public void releaseScenes() {
        while (scenesToRelease.size > 0) {
            Scene c = scenesToRelease.removeLast();
            if (L.isd()) {
                L.d("releaseScenes() - releaseOldScene() RELEASEs scene " + c);

            }
            c.release();
        }
    }

    /**
     * Each hint (pause and map) is shown at most twice per component instance.
     */
    short pauseExplainCount = 0;
    short mapExplainCount = 0;

    private void explainMapUse() {
        if (L.isd()) {
            L.d("explain map use started");
        }
        if (L.enableToastHelp) {
            if (mapExplainCount < 2) {
                mapExplainCount++;

                String text =
                        "If in Touch Mode\n" +
                        "Press and hold to start level\n" +
                        "Point where you want him to go.\n";
                toastLong(text);
            }
        }
    }

    /**
     * backToMap runs before the lives check. When lives hit exactly 0, lose therefore sees
     * mapScene as the old scene, and releaseOldScene skips it. The death counter and the shared
     * stats are recorded first.
     */
    public void levelFailed() {
        MyPreferenceActivity.incrementSetting(context, "com.lorranix.rufio.awards.timesdied", 1);
        calcCommonStats("levelFailed");

        this.backToMap();
        Mario.lives--;
        if (Mario.lives == 0) {
            lose();
        }
    }

    /**
     * Adds the LevelScene static counters to the stored totals and then zeroes them, so the next
     * report counts only new kills and coins.
     */
    private void calcCommonStats(String caller) {
        if (L.isd()) {
            L.d(caller + " LevelScene.enemiesKilled " + LevelScene.enemiesKilled);
        }
        MyPreferenceActivity.incrementSetting(context, "com.lorranix.rufio.awards.baddieskilled", LevelScene.enemiesKilled);
        LevelScene.enemiesKilled = 0;

        if (L.isd()) {
            L.d(caller + " LevelScene.coinsCollected " + LevelScene.coinsCollected);
        }
        MyPreferenceActivity.incrementSetting(context, "com.lorranix.rufio.awards.coinscollected", LevelScene.coinsCollected);
        LevelScene.coinsCollected = 0;
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * the scene was won.
     */
    public void levelWon() {
        if (scene instanceof LevelScene) {
            LevelScene ls = (LevelScene) scene;

            int starttime = 200;
            // Rounds timeLeft / 20 up, e.g. timeLeft 399 gives (399 + 19) / 20 = 20. s2 is used
            // only in the log line.
            int time = (ls.timeLeft + 20 - 1) / 20;
            String s2 = ((time - 2) + "/" + starttime);
            if (L.isd()) {
                L.d("LEVEL BEAT IN " + (ls.levelEndTime - ls.levelStartTime) / 1000 + " seconds " + s2);
            }
            // The stored fastest time is replaced only by a smaller value, measured as
            // levelEndTime minus levelStartTime.
            MyPreferenceActivity.setSettingIfSmaller(context, "com.lorranix.rufio.awards.fastestleveltime", (ls.levelEndTime - ls.levelStartTime));
            MyPreferenceActivity.incrementSetting(context, "com.lorranix.rufio.awards.levelsbeat", 1);
            calcCommonStats("levelWon");
        }

        // The transition runs for any current scene. The stats above are recorded only when that
        // scene is a LevelScene.
        Scene oldScene = scene;
        scene = stubScene;
        releaseOldScene(oldScene, "levelWon()");

        scene = mapScene;
        explainMapUse();
        mapScene.startMusic();
        mapScene.levelWon();
    }

    /**
     * all levels beaten...so you beat the game!
     */
    public void win() {
        // Counts a beaten game, queues the current scene for release and switches to a new
        // WinScene.
        if (L.isd()) {
            L.d("win() called");
        }
        MyPreferenceActivity.incrementSetting(context, "com.lorranix.rufio.awards.gamesbeat", 1);


        Scene oldScene = scene;
        scene = stubScene;
        releaseOldScene(oldScene, "win()");

        scene = new WinScene(this);
        scene.setSound(sound);
        scene.init();
    }

    /**
     * threaded to title
     */
    public void toTitleThreaded() {
        // With a thread, the switch to title happens when the thread acts on the posted state.
        // Without one, it happens immediately.
        if (mThread != null) {
            mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_NOTIFY_TO_TITLE, null);
        } else {
            toTitle();
        }
    }

    public void toSettingsThreaded() {
        if (mThread != null) {
            mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_NOTIFY_SHOW_PREFERENCES, null);
        }
    }

    public void aboutThreadedGame() {
        if (mThread != null) {
            mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_NOTIFY_ABOUT_STORY, null);
        } else {
            if (L.isd()) {
                L.d("aboutThreadedGame():in unthreaded, about not implemented ");
            }
        }
    }

    public void statsThreadedGame() {
        if (mThread != null) {
            if (L.isd()) {
                L.d("statsThreadedGame() called ");
            }
            mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_NOTIFY_SHOW_HIGH_SCORES, null);
        } else {
            if (L.isd()) {
                L.d("statsThreadedGame():in unthreaded, about not implemented ");
            }
        }
    }

    public void howtoThreadedGame() {
        if (mThread != null) {
            mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_NOTIFY_HOW_TO_PLAY, null);
        } else {
            if (L.isd()) {
                L.d("howtoThreadedGame():in unthreaded, about not implemented ");
            }
        }
    }

    /**
     * Mario.resetStatic runs before the TitleScene is built. The call to mThread at the end
     * requires a thread to be present.
     */
    public void toTitle() {
        if (L.isd()) {
            L.d("totitle ...");
        }

        Scene oldScene = scene;
        scene = stubScene;
        releaseOldScene(oldScene, "toTitle()");

        Mario.resetStatic();

        scene = new TitleScene(this, graphicsConfiguration);
        scene.setSound(sound);
        scene.init();

        mThread.setState(RufioThread.STATE_NONE,
                RufioThread.STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_VISIBLE, null);
    }

    /**
     * player completely lost.
     */
    public void lose() {
        // Counts a game over and switches to a new LoseScene. The queued old scene is released
        // after the next frame.
        MyPreferenceActivity.incrementSetting(context, "com.lorranix.rufio.awards.gameovers", 1);


        Scene oldScene = scene;
        scene = stubScene;
        releaseOldScene(oldScene, "lose()");

        scene = new LoseScene(this);
        scene.setSound(sound);
        scene.init();
    }

    /**
     * threaded start game
     */
    public void startThreadedGame() {
        if (mThread != null) {
            mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_STARTING_GAME, null);
        } else {
            startGame();
        }
    }

    /**
     * begin a new game.
     */
    public void startGame() {
        // Reuses the existing mapScene and calls init on it again rather than building a new map,
        // so restart must have run first.
        Scene oldScene = scene;
        scene = stubScene;
        releaseOldScene(oldScene, "startGame()");

        scene = mapScene;
        mapScene.startMusic();
        mapScene.init();
        explainMapUse();
    }

    public void saveThreadedGame() {
        if (L.isd()) {
            L.d("saving threaded new game.....");
        }
        if (mThread != null) {
            if (L.isd()) {
                L.d("setting state to non and save.....");
            }
            mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_NOTIFY_HAS_SAVED_GAME, null);
        } else {
            saveGame(true);
        }
    }

    /**
     * Always writes to slot 1. When overwriteSave is false and a save already exists, it posts
     * STATE_NOTIFY_HAS_SAVED_GAME instead of writing. The database is opened and closed within
     * this call.
     */
    public void saveGame(boolean overwriteSave) {
        if (L.LITE_VERSION) {
            promptForFullVersion();
        } else {
            if (L.isd()) {
                L.d("saving new game.....");
            }

            if (L.isd()) {
                L.d("try opening db....." + mDbAdapter);
            }
            mDbAdapter.setGameSlot(1);
            mDbAdapter.open();

            if (!overwriteSave && mDbAdapter.hasSavedGame(this)) {
                mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_NOTIFY_HAS_SAVED_GAME, null);
            } else {
                mDbAdapter.createSavedGame(this);
            }
            mDbAdapter.close();
            if (L.isd()) {
                L.d("....saving new game done");
            }
        }
    }

    public void promptForFullVersion() {
        mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_NOTIFY_BUY_GAME, null);
    }

    /**
     * hasSavedGame opens and closes the database itself. startGame then runs, so the map is
     * current and re-initialized before the adapter's resumeSavedGame restores into this
     * component.
     */
    public void resumeSavedGame() {
        if (L.isd()) {
            L.d("loading saved game from db.....");
        }
        if (L.isd()) {
            L.d("try opening db....." + mDbAdapter);
        }
        if (L.LITE_VERSION) {
            promptForFullVersion();
        } else {
            boolean hasSavedGame = hasSavedGame();
            if (L.isd()) {
                L.d("hasSavedGame....." + hasSavedGame);
            }
            if (hasSavedGame) {
                startGame();

                mDbAdapter.open();
                mDbAdapter.resumeSavedGame(this);
                mDbAdapter.close();

                if (L.isd()) {
                    L.d("....loading game from db done[mcomp paused:" + pause + "]");
                }
            } else {
                if (L.isd()) {
                    L.d("....did not load game as there was no saved game to load[mcomp paused:" + pause + "]");
                }

                String text =
                        "No Saved Game To Resume\n" +
                        "\n" +
                        "To save a game, visit the pause menu on the world map.";
                toastLong(text);

            }
        }
    }

    /**
     * Uses whatever game slot the adapter currently holds. Only saveGame sets it, to 1.
     */
    public boolean hasSavedGame() {
        if (L.isd()) {
            L.d("determining if has saved game from db.....");
        }
        if (L.isd()) {
            L.d("try opening db....." + mDbAdapter);
        }
        mDbAdapter.open();
        boolean b = mDbAdapter.hasSavedGame(this);
        mDbAdapter.close();
        if (L.isd()) {
            L.d("....hasSavedGame:" + b);
        }
        return b;
    }

    public void resumeThreadedSavedGame() {
        if (mThread != null) {
            mThread.setState(RufioThread.STATE_NONE, RufioThread.STATE_NOTIFY_RESUME_SAVE_GAME, null);
        } else {
            resumeSavedGame();
        }
    }

    /**
     * onKeyDown and onKeyUp ignore keyCode and read the code from the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        return keyPressed(msg);
    }

    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        return keyReleased(msg);
    }

    /**
     * Resets time, tick and lastTick to the current moment, so the paused interval is not replayed
     * as a burst of ticks on the next onDraw.
     */
    public final void unpause() {
        if (L.isd()) {
            L.d("unpausing compenent");
        }
        pause = false;
        time = (System.nanoTime() / 1000000000.0);
        tick =
                (int) (time * TICKS_PER_SECOND);
        lastTick = tick;
        mThread.setState(RufioThread.STATE_NONE,
                RufioThread.STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_INVISIBLE, null);
        if (scene != null) {
            scene.unpause();
        }
    }

    /**
     * Sets wentIntoPause, so the next onDraw shows the pause hint and posts the advertisement
     * state once.
     */
    public void pause() {
        pause = true;
        wentIntoPause = true;
        if (scene != null) {
            scene.unpause();
        }
    }

    /**
     * Frees graphics, music and sound first; a SoundManager cleanup failure is only printed. It
     * then releases the map and drains any scenes still queued.
     */
    public final void destroyResources() {
        if (L.isd()) {
            L.d("destroying resources");
        }
        Art.destroyGraphics();
        Art.stopMusic();

        try {
            SoundManager.cleanup();
        } catch (Exception e) {
            e.printStackTrace();
        }

        releaseOldObjs();
        releaseScenes();
    }

    /**
     * Only STATE_STARTING_GAME and STATE_NOTIFY_TO_TITLE are handled, the same ones
     * startThreadedGame and toTitleThreaded post. Anything else is ignored.
     */
    public void goToScene(int sceneType) {
        switch (sceneType) {
            case RufioThread.STATE_STARTING_GAME:
                startThreadedGame();
                break;
            case RufioThread.STATE_NOTIFY_TO_TITLE:
                toTitleThreaded();
                break;
            default:
                break;
        }
    }
}

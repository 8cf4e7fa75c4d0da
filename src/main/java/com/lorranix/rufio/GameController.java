package com.lorranix.rufio;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.mojang.mario.Scene;
import com.mojang.port.mario.MarioComponent;

/**
 * The on-screen controller: a direction pad and the A and B buttons, pressing the scene's keys.
 * The pad sits in the lower left and the buttons in the lower right (config 0) or the other way
 * round (config 1), beside the game image where there is room, else over it.
 */
public class GameController {
    /** the pad's touch area: the drawn pad and a margin round it */
    public RectF padCOVER = new RectF();
    public GameButton[] buttons = { new GameButton(Scene.KEY_JUMP, "A"), new GameButton(Scene.KEY_SPEED, "B") };

    /** the ad banner's height in dp, one shift step */
    static final int BANNER_DP = 50;

    final RectF pad = new RectF();
    private final MarioComponent component;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width, height, config, alpha = 255, shift;
    private boolean shiftable;

    public GameController(MarioComponent component) {
        this.component = component;
        density = component.context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Holds the directions toward (dx, dy) beyond dead and releases the others; a direction needs
     * at least half the other axis's distance, so the diagonals take the sectors between.
     */
    public static void pressToward(Scene scene, float dx, float dy, float dead) {
        float ax = Math.abs(dx), ay = Math.abs(dy);
        boolean h = ax > dead && 2 * ax >= ay;
        boolean v = ay > dead && 2 * ay >= ax;
        scene.toggleKey(Scene.KEY_LEFT, h && dx < 0);
        scene.toggleKey(Scene.KEY_RIGHT, h && dx > 0);
        scene.toggleKey(Scene.KEY_UP, v && dy < 0);
        scene.toggleKey(Scene.KEY_DOWN, v && dy > 0);
    }

    // The multi-touch detector hands ACTION_POINTER_UP to every pointer and then ACTION_UP to the
    // lifted one, so only ACTION_UP and ACTION_CANCEL release; a pointer-up leaves things held.
    private static boolean isRelease(int action) {
        int code = action & MotionEvent.ACTION_MASK;
        return code == MotionEvent.ACTION_UP || code == MotionEvent.ACTION_CANCEL;
    }

    private static boolean isPointerUp(int action) {
        return (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
    }

    public boolean onPadTouched(float x, float y, int action) {
        if (isRelease(action)) {
            pressToward(component.scene, 0, 0, 1);
        } else if (!isPointerUp(action)) {
            pressToward(component.scene, x - pad.centerX(), y - pad.centerY(), pad.width() / 8);
        }
        return true;
    }

    public boolean onButtonTouched(float x, float y, GameButton button, int action) {
        if (!isPointerUp(action)) {
            component.scene.toggleKey(button.key, !isRelease(action));
        }
        return true;
    }

    public void surfaceSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        layout();
    }

    public void setBtnConfiguration(int config) {
        this.config = config;
        layout();
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void enableShiftableControls(boolean shiftable) {
        this.shiftable = shiftable;
        layout();
    }

    public void shiftUp(int steps) {
        shift += steps;
        layout();
    }

    public void shiftDown(int steps) {
        shift = Math.max(0, shift - steps);
        layout();
    }

    private void layout() {
        float margin = 6 * density;
        float padSize = Math.min(120 * density, height * 0.45f);
        float btn = padSize * 0.42f;
        float side = (width - L.GAME_WIDTH) / 2f;
        float bottom = height - margin - (shiftable ? shift * BANNER_DP * density : 0);

        float padLeft = side >= padSize + 2 * margin ? (side - padSize) / 2 : margin;
        place(pad, padLeft, bottom - padSize, padSize, padSize);
        padCOVER.set(pad.left - margin, pad.top - margin, pad.right + margin, pad.bottom + margin);

        float pair = 2 * btn + margin;
        float right = width - (side >= pair + 2 * margin ? (side - pair) / 2 : margin);
        place(buttons[0].rect, right - btn, bottom - btn * 1.3f, btn, btn);
        place(buttons[1].rect, right - pair, bottom - btn, btn, btn);
    }

    // config 1 mirrors the layout left to right
    private void place(RectF r, float left, float top, float w, float h) {
        if (config == 1) {
            left = width - left - w;
        }
        r.set(left, top, left + w, top + h);
    }

    public void doDraw(Canvas canvas) {
        float arm = pad.width() / 3;
        float cx = pad.centerX(), cy = pad.centerY(), h = arm / 2;
        paint.setStyle(Paint.Style.FILL);
        fill(Scene.keys[Scene.KEY_LEFT]);
        canvas.drawRect(pad.left, cy - h, cx - h, cy + h, paint);
        fill(Scene.keys[Scene.KEY_RIGHT]);
        canvas.drawRect(cx + h, cy - h, pad.right, cy + h, paint);
        fill(Scene.keys[Scene.KEY_UP]);
        canvas.drawRect(cx - h, pad.top, cx + h, cy - h, paint);
        fill(Scene.keys[Scene.KEY_DOWN]);
        canvas.drawRect(cx - h, cy + h, cx + h, pad.bottom, paint);
        fill(false);
        canvas.drawRect(cx - h, cy - h, cx + h, cy + h, paint);

        for (GameButton b : buttons) {
            boolean down = Scene.keys[b.key];
            fill(down);
            canvas.drawOval(b.rect, paint);
            paint.setColor(down ? 0xFF000000 : 0xFFFFFFFF);
            paint.setAlpha(alpha);
            paint.setTextSize(b.rect.height() / 2);
            canvas.drawText(b.label, b.rect.centerX(), b.rect.centerY() + b.rect.height() / 6, paint);
        }
    }

    private void fill(boolean pressed) {
        paint.setColor(pressed ? 0xFFE0E0E0 : 0xFF707070);
        paint.setAlpha(alpha);
    }

    public static class GameButton {
        final RectF rect = new RectF();
        final int key;
        final String label;

        GameButton(int key, String label) {
            this.key = key;
            this.label = label;
        }

        public boolean contains(float x, float y) {
            return rect.contains(x, y);
        }
    }
}

package com.mojang.port.mario;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorranix.rufio.GameController;
import com.lorranix.rufio.RufioView;
import com.mojang.mario.Scene;

/**
 * Touch gestures for touches the on-screen controller does not take: pressing or dragging away
 * from the scene's point holds that direction, a tap presses A, a long press holds A.
 */
public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener implements GameTouchListner {
    /** screen pixels round the scene's point where a touch holds no direction */
    static final int DEAD_ZONE = 12;
    /** how long a tap holds A, long enough for the scene's ticks to see it */
    static final long TAP_MILLIS = 120;

    public RufioView mView;
    public MarioComponent mComponent;

    @Override
    public boolean onDown(MotionEvent e) {
        holdToward(e);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        holdToward(e2);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tap(mView, mComponent);
        return true;
    }

    // the second tap of a double tap gets no onSingleTapUp
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            tap(mView, mComponent);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mComponent.scene.toggleKey(Scene.KEY_JUMP, true);
    }

    /** releases all six keys, those the trackball pressed too */
    @Override
    public void onTouchUp(MotionEvent e) {
        for (int k = 0; k < Scene.keys.length; k++) {
            mComponent.scene.toggleKey(k, false);
        }
    }

    // the game image is drawn at windowX, windowY unscaled
    private void holdToward(MotionEvent e) {
        Scene s = mComponent.scene;
        GameController.pressToward(s, e.getX() - mComponent.windowX - s.getX(0),
                e.getY() - mComponent.windowY - s.getY(0), DEAD_ZONE);
    }

    /**
     * Presses A once the touch's release has run (RufioView's onTouchUp releases every key) and
     * releases it TAP_MILLIS later.
     */
    static void tap(View v, final MarioComponent c) {
        v.post(() -> c.scene.toggleKey(Scene.KEY_JUMP, true));
        v.postDelayed(() -> c.scene.toggleKey(Scene.KEY_JUMP, false), TAP_MILLIS);
    }
}

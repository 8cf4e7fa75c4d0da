package com.mojang.port.mario;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lorranix.rufio.GameController;
import com.lorranix.rufio.RufioView;
import com.mojang.mario.Scene;

/**
 * Trackball gestures: rolling holds the direction rolled for ROLL_MILLIS (a roll has no release),
 * a click presses A, a long click holds A until RufioView's release.
 */
public class TrackballGestureListener extends GestureDetector.SimpleOnGestureListener {
    static final long ROLL_MILLIS = 150;

    public RufioView mView;
    public MarioComponent mComponent;

    private final Runnable releaseRoll = () -> GameController.pressToward(mComponent.scene, 0, 0, 1);

    // A trackball event's x and y are its motion. The detector's distances are measured from the
    // last event it scrolled on, so they can point the wrong way.
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        GameController.pressToward(mComponent.scene, e2.getX(), e2.getY(), 0);
        mView.removeCallbacks(releaseRoll);
        mView.postDelayed(releaseRoll, ROLL_MILLIS);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        TouchGestureListener.tap(mView, mComponent);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            TouchGestureListener.tap(mView, mComponent);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mComponent.scene.toggleKey(Scene.KEY_JUMP, true);
    }
}

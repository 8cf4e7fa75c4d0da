package com.lorranix.rufio;

import android.view.MotionEvent;

import com.mojang.port.mario.MarioComponent;
import com.mojang.port.mario.TouchGestureListener;

/**
 * Makes the on-screen controller and the multi-touch detector that feeds it.
 */
public class GamingControllerDetectorFactory {
    /**
     * Every supported API level (minSdk 21) reports all pointers through getPointerCount, and the
     * detector handles a single pointer the same way, so it is used on every device.
     */
    public boolean isMultiTouch = true;
    private final GameController controller;
    private final IMultiTouchGestureDetector detector = new MultiTouchGestureDetector();

    public GamingControllerDetectorFactory(MarioComponent component, TouchGestureListener listener) {
        controller = new GameController(component);
        detector.setComponent(component);
        detector.setController(controller);
        detector.setListener(listener);
    }

    public boolean multiTouch(MotionEvent e) {
        return detector.onTouchEvent(e);
    }

    public GameController getGamingController() {
        return controller;
    }
}

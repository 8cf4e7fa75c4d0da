package com.lorranix.rufio;

import android.view.MotionEvent;

import com.mojang.port.mario.MarioComponent;
import com.mojang.port.mario.TouchGestureListener;

/** SKELETON */
public class GamingControllerDetectorFactory {
    public boolean isMultiTouch = false;
    private final GameController controller;

    public GamingControllerDetectorFactory(MarioComponent component, TouchGestureListener listener) {
        controller = new GameController(component);
    }

    public boolean multiTouch(MotionEvent e) {
        return false;
    }

    public GameController getGamingController() {
        return controller;
    }
}

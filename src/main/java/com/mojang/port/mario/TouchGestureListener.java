package com.mojang.port.mario;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lorranix.rufio.RufioView;

/** SKELETON */
public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener implements GameTouchListner {
    public RufioView mView;
    public MarioComponent mComponent;

    public void onTouchUp(MotionEvent e) {
    }
}

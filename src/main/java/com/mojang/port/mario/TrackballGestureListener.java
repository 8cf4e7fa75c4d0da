package com.mojang.port.mario;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lorranix.rufio.RufioView;

/** SKELETON */
public class TrackballGestureListener extends GestureDetector.SimpleOnGestureListener {
    public RufioView mView;
    public MarioComponent mComponent;
}

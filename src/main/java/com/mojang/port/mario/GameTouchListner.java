package com.mojang.port.mario;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture listener that also hears when the touch ends.
 */
public interface GameTouchListner extends GestureDetector.OnGestureListener {
    void onTouchUp(MotionEvent e);
}

package com.lorranix.rufio;

import android.view.MotionEvent;

import com.mojang.port.mario.MarioComponent;
import com.mojang.port.mario.TouchGestureListener;

/**
 * Hands the pointers of a touch event to the on-screen controller.
 */
public interface IMultiTouchGestureDetector {
    boolean onTouchEvent(MotionEvent e);

    void setComponent(MarioComponent component);

    void setController(GameController controller);

    void setListener(TouchGestureListener listener);
}

package com.lorranix.rufio;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.mojang.port.mario.MarioComponent;

/** SKELETON */
public class GameController {
    public RectF padCOVER = new RectF();
    public GameButton[] buttons = new GameButton[0];

    public GameController(MarioComponent component) {
    }

    public boolean onPadTouched(float x, float y, int action) {
        return false;
    }

    public boolean onButtonTouched(float x, float y, GameButton button, int action) {
        return false;
    }

    public void surfaceSizeChanged(int width, int height) {
    }

    public void setBtnConfiguration(int config) {
    }

    public void setAlpha(int alpha) {
    }

    public void enableShiftableControls(boolean shiftable) {
    }

    public void shiftUp(int steps) {
    }

    public void shiftDown(int steps) {
    }

    public void doDraw(Canvas canvas) {
    }

    public static class GameButton {
        public boolean contains(float x, float y) {
            return false;
        }
    }
}

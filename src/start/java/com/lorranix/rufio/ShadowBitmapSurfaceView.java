package com.lorranix.rufio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a SurfaceView, which Robolectric leaves out: a surface that draws into a
 * Bitmap and runs the holder's callbacks when the start or a test creates or destroys it.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
    public final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class BitmapHolder extends FakeSurfaceHolder {
        private Bitmap back;
        private Bitmap front;

        public void create(int width, int height) {
            back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback c : getCallbacks()) {
                c.surfaceCreated(this);
                c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        /** the surface goes: its callbacks run, then no canvas is handed out */
        public void destroy() {
            for (SurfaceHolder.Callback c : getCallbacks()) {
                c.surfaceDestroyed(this);
            }
            synchronized (this) {
                back = null;
            }
        }

        @Override
        public synchronized Canvas lockCanvas(Rect dirty) {
            return back == null ? null : new Canvas(back);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            new Canvas(front).drawBitmap(back, 0, 0, null);
        }

        /** a copy of the last frame posted */
        public synchronized Bitmap screen() {
            return front.copy(Bitmap.Config.ARGB_8888, false);
        }
    }
}

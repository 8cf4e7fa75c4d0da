/*
 * Drives RufioView with built touch and trackball events and checks the static key array
 * Scene.keys after each, with a stub scene so only the controls decide which keys are down. Each
 * test builds a fresh activity, sizes the surface to 320 by 240 and clears the keys; events run on
 * the test thread and the main looper is advanced by hand so delayed releases and long presses
 * fire. Traced from the pointer positions used, the array reads left, right, down, up, then the
 * key held by A, then the key held by the second button.
 */
package com.lorranix.rufio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorranix.rufio2.RufioTwoActivity;
import com.mojang.mario.Scene;
import com.mojang.port.mario.MarioComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private RufioView view;
    private MarioComponent c;
    private GameController gc;
    private static int firstId;

    @Before
    public void setUp() {
        Rufio a = Robolectric.buildActivity(RufioTwoActivity.class).setup().get();
        view = a.mRufioView;
        c = view.mComponent;
        c.scene = StubScene.STUB; // its point is (1, 1) on the game image
        gc = view.gamingController;
        // The layout checks below depend on this size, for which the controller lays out its pad
        // and buttons.
        view.getThread().setSurfaceSize(320, 240);
        // Scene.keys is static, so keys left down by an earlier test would otherwise show here.
        Scene.resetKeys();
    }

    @After
    public void tearDown() {
        // The flag is static and one test turns it off, so it is put back for the tests after it.
        L.enableMultiTouchController = true;
    }

    private static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            // Ids start at firstId, so a test can give pointers ids that differ from their
            // indices.
            pp[i].id = firstId + i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // After the coordinates come meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void keys(boolean... want) {
        // The whole array is compared, so a key held by mistake fails as surely as one missing.
        assertArrayEquals(want, Scene.keys);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void padAndButtonsTakeOneAndTwoPointers() {
        assertTrue(view.gamingControllerDetector.isMultiTouch);
        float[] a = { gc.buttons[0].rect.centerX(), gc.buttons[0].rect.centerY() };
        float[] b = { gc.buttons[1].rect.centerX(), gc.buttons[1].rect.centerY() };
        // r is half the pad's width less 2, so points r away from the pad centre stay just inside
        // the pad.
        float px = gc.padCOVER.centerX(), py = gc.padCOVER.centerY(), r = gc.pad.width() / 2 - 2;

        view.onTouchEvent(ev(MotionEvent.ACTION_DOWN, px + r, py));
        keys(false, true, false, false, false, false);
        view.onTouchEvent(ev(MotionEvent.ACTION_MOVE, px - r, py - r));
        keys(true, false, false, true, false, false);
        // The pointer index shifted in by 1 << 8 marks the second pointer, on button A, as the one
        // going down.
        view.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, px - r, py, a[0], a[1]));
        // The pad finger moved to the left edge at centre height, so only left stays held beside
        // A.
        keys(true, false, false, false, true, false);
        // lifting A leaves the pad held
        view.onTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | 1 << 8, px - r, py, a[0], a[1]));
        keys(true, false, false, false, false, false);
        // the same once ids no longer equal indices, as after an earlier finger lifted
        firstId = 1;
        view.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, px - r, py, a[0], a[1]));
        view.onTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | 1 << 8, px - r, py, a[0], a[1]));
        // Reset before the check so the events after it use ids from 0 again.
        firstId = 0;
        keys(true, false, false, false, false, false);
        view.onTouchEvent(ev(MotionEvent.ACTION_UP, px - r, py));
        keys(false, false, false, false, false, false);

        view.onTouchEvent(ev(MotionEvent.ACTION_DOWN, b[0], b[1]));
        keys(false, false, false, false, false, true);
        // A cancel releases the button just as a lift does.
        view.onTouchEvent(ev(MotionEvent.ACTION_CANCEL, b[0], b[1]));
        keys(false, false, false, false, false, false);
    }

    @Test
    public void layoutMirrorsSitsBesideAndShifts() {
        assertTrue(gc.pad.right < gc.buttons[1].rect.left);
        assertTrue(gc.buttons[1].rect.right < gc.buttons[0].rect.left);
        // Every control must fit inside the 320 by 240 surface.
        assertTrue(gc.pad.left > 0 && gc.buttons[0].rect.right < 320 && gc.pad.bottom < 240);
        // Configuration 1 mirrors the default order; 0 restores it for the checks below.
        gc.setBtnConfiguration(1);
        assertTrue(gc.buttons[1].rect.left > gc.buttons[0].rect.right);
        assertTrue(gc.pad.left > gc.buttons[1].rect.right);
        gc.setBtnConfiguration(0);

        // a wide screen has room for the controls beside the 320 wide image
        view.getThread().setSurfaceSize(800, 480);
        // An 800 wide surface with a 320 wide image leaves (800 - 320) / 2 = 240 on each side, so
        // the pad must end by 240 and the button start at 560 or later.
        assertTrue(gc.padCOVER.right <= 240 && gc.buttons[1].rect.left >= 560);

        float top = gc.padCOVER.top, aTop = gc.buttons[0].rect.top;
        // Shifting does nothing until shiftable controls are enabled.
        gc.shiftUp(1);
        assertEquals(top, gc.padCOVER.top, 0);
        gc.shiftDown(1);
        gc.enableShiftableControls(true);
        gc.shiftUp(1);
        // The shift is a banner of 50 density-independent pixels turned into pixels.
        float banner = 50 * view.getResources().getDisplayMetrics().density;
        assertEquals(top - banner, gc.padCOVER.top, 0.01);
        assertEquals(aTop - banner, gc.buttons[0].rect.top, 0.01);
        gc.shiftDown(1);
        assertEquals(top, gc.padCOVER.top, 0);
    }

    @Test
    public void touchGesturesDragHoldAndTap() {
        // With the multi-touch controller off, touches go through gesture handling instead of the
        // on-screen pad.
        L.enableMultiTouchController = false;
        // One pixel into the game image is the stub scene's point (1, 1), against which the drags
        // below are read.
        float x = c.windowX + 1, y = c.windowY + 1;

        // 60 left of the point holds left; moving to 5 right and 60 below gives down alone, and
        // lifting releases it.
        view.onTouchEvent(ev(MotionEvent.ACTION_DOWN, x - 60, y));
        keys(true, false, false, false, false, false);
        view.onTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 5, y + 60));
        keys(false, false, true, false, false, false);
        view.onTouchEvent(ev(MotionEvent.ACTION_UP, x + 5, y + 60));
        keys(false, false, false, false, false, false);

        view.onTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
        keys(false, false, false, false, false, false);
        // 700 ms with the finger still passes the long-press time, which holds A until the finger
        // lifts.
        idle(700);
        keys(false, false, false, false, true, false);
        view.onTouchEvent(ev(MotionEvent.ACTION_UP, x, y));
        keys(false, false, false, false, false, false);

        view.onTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y - 40));
        view.onTouchEvent(ev(MotionEvent.ACTION_UP, x, y - 40));
        // idle(0) runs the messages already due so the tap registers; 200 ms later its press has
        // ended.
        idle(0);
        keys(false, false, false, false, true, false);
        idle(200);
        keys(false, false, false, false, false, false);
    }

    @Test
    public void trackballRollsAndClicks() {
        // A roll of 2 along x holds right; 200 ms later, past the 150 ms roll hold, it is
        // released, and a roll of -3 along y holds up.
        view.onTrackballEvent(ev(MotionEvent.ACTION_MOVE, 2, 0));
        keys(false, true, false, false, false, false);
        idle(200);
        keys(false, false, false, false, false, false);
        view.onTrackballEvent(ev(MotionEvent.ACTION_MOVE, 0, -3));
        keys(false, false, false, true, false, false);

        // A click gives a short press of A that is over within 200 ms.
        view.onTrackballEvent(ev(MotionEvent.ACTION_DOWN, 0, 0));
        view.onTrackballEvent(ev(MotionEvent.ACTION_UP, 0, 0));
        idle(0);
        keys(false, false, false, false, true, false);
        idle(200);
        keys(false, false, false, false, false, false);
    }
}

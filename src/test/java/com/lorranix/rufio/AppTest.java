/*
 * Launches the full game through Start and checks its first screen: the title scene, the
 * how-to-play dialog of a first start, an ad view inside the view's ad holder, and one pixel of
 * the frame last posted to the bitmap surface.
 */
package com.lorranix.rufio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.google.ads.AdView;

import com.lorranix.rufio2.RufioTwoActivity;
import com.mojang.mario.TitleScene;
import com.mojang.port.mario.MarioComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class AppTest {
    @After
    public void tearDown() {
        // Destroying the surfaces stops the game threads the test started.
        Start.shutdown();
    }

    @Test
    public void startReachesTheTitleAndDrawsIt() {
        Rufio a = Start.launch(RufioTwoActivity.class);
        Start.idle(a, 500);
        MarioComponent c = a.mRufioView.mComponent;
        assertTrue(c.scene instanceof TitleScene);
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof HowToPlayDialog);
        assertTrue(((ViewGroup) a.mRufioView.adView).getChildAt(0) instanceof AdView);
        Bitmap screen = Start.screen(a);
        int titleColour = 0xFF5C94FC;
        // windowX and windowY place the game image on the surface, so the pixel sampled lies 4
        // right and 120 down inside the image.
        assertEquals(titleColour, screen.getPixel(c.windowX + 4, c.windowY + 120));
    }
}

/*
 * Checks that Art.init, using a GraphicsConfiguration given the application context, cuts the
 * sprite sheets into cell arrays, builds the font and the static text, and marks the art as
 * loaded. It then swaps the tiles for levels 4 and 5 and finally destroys everything. count scans
 * every pixel of a bitmap for one exact colour.
 */
package com.mojang.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorranix.rufio2.RufioTwoActivity;
import com.mojang.mario.stubs.GraphicsConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArtTest {
    private static int count(Bitmap b, int colour) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void initCutsTheSheetsAndBuildsTheFontAndDestroyFreesThem() throws Exception {
        new RufioTwoActivity(); // sets the DRAW_* ids
        GraphicsConfiguration gc = new GraphicsConfiguration();
        gc.setContext(RuntimeEnvironment.getApplication());
        Art.init(gc);

        assertTrue(Art.READY_LOADED);
        assertEquals(20, Art.mario.length);
        assertEquals(2, Art.mario[19].length);
        assertEquals(32, Art.enemies[7][3].getHeight());
        assertEquals(16, Art.map[15][15].getWidth());
        // Font rows are indexed by character code minus 32. Variant 7 of 'A' has as many white
        // pixels as variant 0 has black ones, so both variants draw the same shape in different
        // colours. Row 0, the space, has none.
        Bitmap glyph = Art.font['A' - 32][7];
        assertTrue(count(glyph, Color.WHITE) > 0);
        assertEquals(count(glyph, Color.WHITE), count(Art.font['A' - 32][0], Color.BLACK));
        assertEquals(0, count(Art.font[0][7], Color.WHITE));
        assertEquals(32, Art.STATIC_TEXT[Art.STATIC_TEXT_FPS].getWidth());
        // NUMBER_ARRAY holds each number's decimal digits as characters.
        assertEquals("42", new String(Art.NUMBER_ARRAY[42]));

        // The centre pixel of the first tile differs after loading level 4's tiles and comes back
        // for level 5.
        int grass = Art.map[0][0].getPixel(8, 8);
        Art.loadCurrentLevel(gc, 4);
        assertNotEquals(grass, Art.map[0][0].getPixel(8, 8));
        Art.loadCurrentLevel(gc, 5);
        assertEquals(grass, Art.map[0][0].getPixel(8, 8));

        // A cell kept from before destroyGraphics must end up recycled, since destroyGraphics
        // recycles the bitmaps it had cut.
        Bitmap cell = Art.mario[0][0];
        Art.destroyGraphics();
        assertTrue(cell.isRecycled());
        assertNull(Art.font);
        assertFalse(Art.READY_LOADED);
    }
}

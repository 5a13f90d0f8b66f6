/*
 * Checks FloodFill on a small bitmap split by a one-pixel black column: replacing white with red
 * from a seed on the left must cover the left side in every row and stop at the line.
 */
package ru.ralrira.spudidraw.images;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloodFillTest {

    /** An 8x6 white bitmap with a black line at x = 4. */
    private static Bitmap split() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 6; y++) {
            bitmap.setPixel(4, y, Color.BLACK);
        }
        return bitmap;
    }

    @Test
    public void fillsTheWholeAreaUpToTheLineAndNoFurther() {
        Bitmap bitmap = split();
        new FloodFill(bitmap, Color.WHITE, Color.RED).floodFill(2, 2);
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(3, 5));
        assertEquals(Color.BLACK, bitmap.getPixel(4, 0));
        assertEquals(Color.WHITE, bitmap.getPixel(5, 2));

        bitmap = split();
        // Seeding right beside the line at x 3 still fills back to x 0 on the bottom row, while
        // the line and the right half stay as they were.
        new FloodFill(bitmap, Color.WHITE, Color.RED).floodFill(3, 2);
        assertEquals(Color.BLACK, bitmap.getPixel(4, 2));
        assertEquals(Color.WHITE, bitmap.getPixel(7, 5));
        assertEquals(Color.RED, bitmap.getPixel(0, 5));
    }
}

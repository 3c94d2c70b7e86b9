/*
 * Lays a CropFrameLayout out at 400 by 400 under Robolectric, shows bitmaps in its image view,
 * drags its crop window with synthetic touch events and checks the bitmap getCroppedImage returns.
 * Pixel colors encode coordinates, so the size and corner pixels of a returned part pin down which
 * region of the source was cut.
 */
package com.ixdedex.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CropFrameLayoutTest {

    /** A 200x150 bitmap, each pixel rgb(x, y, 0), shown at twice its size from y 50 in a 400x400 frame. */
    @Test
    public void returnsTheBitmapPartUnderTheDraggedWindow() {
        // Each pixel's red and green equal its x and y, which fit because both stay below 256.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                bitmap.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        CropFrameLayout frame = new CropFrameLayout(RuntimeEnvironment.getApplication(), null);
        show(frame, bitmap);
        // Before any drag the window covers the whole picture, and the same bitmap instance comes
        // back, not a copy.
        assertSame(bitmap, frame.getCroppedImage());

        // The bitmap is drawn at 400×300 from y 50; moving the corner to (198, 198) leaves a
        // window from x 0 to 200 and y 50 to 200, which maps back to a 100×75 part at the origin.
        drag(frame, 398, 348, 198, 198); // bottom right corner to the middle
        assertPart(frame.getCroppedImage(), 0, 0, 100, 75);
        // Moving the left edge from x 2 to 102 puts the window's left side at 100 and keeps its
        // right side at 200, so the part starts at x 50 and is 50 wide.
        drag(frame, 2, 120, 102, 140); // left side: only x counts
        assertPart(frame.getCroppedImage(), 50, 0, 50, 75);
        // Moving by (100, 125) shifts the window to x 200 to 300 and y 175 to 325; halving after
        // removing the 50 offset gives x 100 and y 62, the half pixel dropped.
        drag(frame, 140, 130, 240, 255); // middle: the window moves by the drag
        assertPart(frame.getCroppedImage(), 100, 62, 50, 75);
    }

    /** A window left where a second picture of another shape isn't covers that picture. */
    @Test
    public void secondPictureOfAnotherShapeIsCroppedInsideIt() {
        CropFrameLayout frame = new CropFrameLayout(RuntimeEnvironment.getApplication(), null);
        show(frame, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // The 400×300 picture spans y 50 to 350; the drag leaves the window at x 200 to 400 and y
        // 200 to 350, so part of it lies right of x 350, where the tall picture ends.
        drag(frame, 2, 52, 200, 200); // top left corner to the middle: the window reaches x 400
        Bitmap tall = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        show(frame, tall); // shown from x 50 to 350
        assertSame(tall, frame.getCroppedImage());
    }

    private static void show(CropFrameLayout frame, Bitmap bitmap) {
        frame.getImageView().setImageBitmap(bitmap);
        // Measuring and laying out at exactly 400×400 gives the frame the size the touch
        // coordinates in these tests refer to.
        frame.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        frame.layout(0, 0, 400, 400);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Down, move and up share one down time and come 10 ms apart; the single move carries the
        // whole displacement.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertPart(Bitmap part, int x, int y, int width, int height) {
        assertEquals(width, part.getWidth());
        assertEquals(height, part.getHeight());
        assertEquals(Color.rgb(x, y, 0), part.getPixel(0, 0));
        assertEquals(Color.rgb(x + width - 1, y + height - 1, 0), part.getPixel(width - 1, height - 1));
    }
}

/*
 * Checks how the four CropEdge constants snap to the image, keep a least size that the last
 * argument scales, report how far they snapped, and test a ratio against the image. Each constant
 * holds one coordinate of the crop window and keeps it between tests, so each test sets all four
 * first.
 */
package com.ixdedex.cropper;

import static com.ixdedex.cropper.cropwindow.edge.CropEdge.BOTTOM;
import static com.ixdedex.cropper.cropwindow.edge.CropEdge.LEFT;
import static com.ixdedex.cropper.cropwindow.edge.CropEdge.MIN_CROP_LENGTH_PX;
import static com.ixdedex.cropper.cropwindow.edge.CropEdge.RIGHT;
import static com.ixdedex.cropper.cropwindow.edge.CropEdge.TOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.ixdedex.cropper.cropwindow.edge.CropEdge;
import com.ixdedex.cropper.util.BitmapRectUtil;

import org.junit.Test;

public class CropRulesTest {

    private final Rect image = new Rect(0, 0, 400, 300);

    private static void window(float left, float top, float right, float bottom) {
        LEFT.setCoordinate(left);
        TOP.setCoordinate(top);
        RIGHT.setCoordinate(right);
        BOTTOM.setCoordinate(bottom);
    }

    @Test
    public void moveEdgeSnapsToTheImageAndKeepsTheMinimumSize() {
        window(100, 100, 200, 200);
        LEFT.moveEdge(50, 999, image, 10, 1);
        assertEquals(50, LEFT.getCoordinate(), 0);
        // 8 lies within 10 of the image side at 0, so the edge snaps onto it; −30 is past that
        // side and is brought back to 0.
        LEFT.moveEdge(8, 0, image, 10, 1);
        assertEquals(0, LEFT.getCoordinate(), 0);
        LEFT.moveEdge(-30, 0, image, 10, 1);
        assertEquals(0, LEFT.getCoordinate(), 0);
        // 190 would leave only 10 px to RIGHT at 200, so LEFT stops MIN_CROP_LENGTH_PX short of
        // it. With a last argument of 2 that gap doubles, and with 0.5 the gap of BOTTOM below TOP
        // at 100 doubles.
        LEFT.moveEdge(190, 0, image, 10, 1);
        assertEquals(200 - MIN_CROP_LENGTH_PX, LEFT.getCoordinate(), 0);
        LEFT.moveEdge(190, 0, image, 10, 2);
        assertEquals(200 - 2 * MIN_CROP_LENGTH_PX, LEFT.getCoordinate(), 0);
        BOTTOM.moveEdge(0, 295, image, 10, 1);
        assertEquals(300, BOTTOM.getCoordinate(), 0);
        BOTTOM.moveEdge(0, 0, image, 10, 0.5f);
        assertEquals(100 + 2 * MIN_CROP_LENGTH_PX, BOTTOM.getCoordinate(), 0);
    }

    @Test
    public void snapToImageSideMovesOntoItAndReturnsNewMinusOld() {
        window(-10, 20, 410, 290);
        assertTrue(LEFT.isOutside(image, 0));
        // Bottom at 290 is within 20 of 300 and counts as outside; top at 20, exactly 20 from 0,
        // does not.
        assertTrue(BOTTOM.isOutside(image, 20));
        assertFalse(TOP.isOutside(image, 20));
        // Each call returns new minus old: 0 − (−10) = 10, 400 − 410 = −10, 0 − 20 = −20 and 300 −
        // 290 = 10.
        assertEquals(10, LEFT.snapToImageSide(image), 0);
        assertEquals(-10, RIGHT.snapToImageSide(image), 0);
        assertEquals(-20, TOP.snapToImageSide(image), 0);
        assertEquals(10, BOTTOM.snapToImageSide(image), 0);
        assertEquals(400, CropEdge.getWidth(), 0);
        assertEquals(300, CropEdge.getHeight(), 0);
    }

    @Test
    public void isValidWithTellsWhetherTheRatioFitsWithTheOtherEdgeOnItsSide() {
        // The other edge, lying past the image, is taken at the image side: LEFT at −10 counts as
        // 0, which is why the width is 290.
        window(-10, 20, 290, 280);
        assertFalse(TOP.isValidWith(LEFT, image, 1)); // width 290 needs top at -10
        assertTrue(TOP.isValidWith(LEFT, image, 2)); // height 145: top at 135
        window(100, -10, 300, 200);
        assertTrue(RIGHT.isValidWith(TOP, image, 1)); // height 200: right at 300
        assertFalse(RIGHT.isValidWith(TOP, image, 2)); // width 400: right at 500
    }

    @Test
    public void bitmapRectIsCentredInTheView() {
        // A 200×200 bitmap in a 400×300 view stays 200×200 and sits at ((400 − 200) / 2, (300 −
        // 200) / 2) = (100, 50).
        assertEquals(new Rect(100, 50, 300, 250), BitmapRectUtil.getBitmapRect(200, 200, 400, 300));
    }
}

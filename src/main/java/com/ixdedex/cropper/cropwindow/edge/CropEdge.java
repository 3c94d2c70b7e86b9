/*
 * Each constant holds one side of a single crop window as static shared state. The methods move,
 * size or test that side against the image rect and against the other three sides. The code is
 * written once for all sides through two rules: opposite pairs constants two ordinals apart, and
 * inward gives +1 or −1 so the same arithmetic serves both ends of an axis. Both rules, and the
 * reading of even ordinals as the x axis, depend on the declared order LEFT, TOP, RIGHT, BOTTOM.
 */
package com.ixdedex.cropper.cropwindow.edge;

import android.graphics.Rect;

import com.ixdedex.cropper.util.MathHelper;

/**
 * The four edges of the one crop window, each holding its coordinate in view pixels.
 */
public enum CropEdge {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * The smallest width or height the window may have, in pixels.
     */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    /**
     * Follows the touch on this edge's axis. Within snapRadius of the image side (or past it) the
     * edge sits on that side, and it stays far enough from the opposite edge for a window of the
     * minimum size at the given aspect ratio.
     */
    public void moveEdge(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        boolean horizontal = ordinal() % 2 == 0;
        float position = horizontal ? x : y;
        if (isOutside(position, imageRect, snapRadius)) {
            position = imageSide(imageRect);
        }
        // The minimum applies to the shorter side. At aspect ratio 2, a left or right edge stays
        // 80 px (2 × 40) from its opposite, while a top or bottom edge stays 40 px.
        float minLength = MIN_CROP_LENGTH_PX * Math.max(1, horizontal ? aspectRatio : 1 / aspectRatio);
        float limit = opposite().coordinate - inward() * minLength;
        // The clamp comes after the snap, so the minimum length wins over the image side. For
        // example, LEFT with RIGHT at 300 and a touch at 280 ends at 260.
        coordinate = inward() > 0 ? Math.min(position, limit) : Math.max(position, limit);
    }

    /**
     * Sets this edge from the others so the window has the given aspect ratio.
     */
    public void applyConstraint(float aspectRatio) {
        float length = ordinal() % 2 == 0
                ? MathHelper.calculateWidth(TOP.coordinate, BOTTOM.coordinate, aspectRatio)
                : MathHelper.calculateHeight(LEFT.coordinate, RIGHT.coordinate, aspectRatio);
        // Reads the current perpendicular edges, so those must be placed first. With top 0, bottom
        // 100 and ratio 1.5, LEFT with RIGHT at 300 becomes 150.
        coordinate = opposite().coordinate - inward() * length;
    }

    /**
     * Whether this edge is past its image side or within margin of it.
     */
    public boolean isOutside(Rect imageRect, float margin) {
        return isOutside(coordinate, imageRect, margin);
    }

    /**
     * Moves this edge onto its image side and returns how far it moved (new minus old).
     */
    public float snapToImageSide(Rect imageRect) {
        float old = coordinate;
        coordinate = imageSide(imageRect);
        return coordinate - old;
    }

    /**
     * Whether, with other on its image side, this edge can keep the aspect ratio and stay inside
     * the image.
     */
    public boolean isValidWith(CropEdge other, Rect imageRect, float aspectRatio) {
        // otherLength is the window's extent along other's axis if other sat on its image side. A
        // horizontal other turns it into a height by dividing; a vertical other turns it into a
        // width by multiplying.
        float otherLength = (other.opposite().coordinate - other.imageSide(imageRect)) * other.inward();
        float length = other.ordinal() % 2 == 0 ? otherLength / aspectRatio : otherLength * aspectRatio;
        float newCoordinate = opposite().coordinate - inward() * length;
        // Margin 0 lets the edge land exactly on its image side. Example: image 0..400, BOTTOM at
        // 200 and other TOP give a width of 400 at ratio 2, so LEFT with RIGHT at 350 would be −50
        // and fails.
        return !isOutside(newCoordinate, imageRect, 0);
    }

    private boolean isOutside(float position, Rect imageRect, float margin) {
        // Signed distance from the image side into the window. Anything below the margin counts as
        // outside, including any point beyond the image.
        return (position - imageSide(imageRect)) * inward() < margin;
    }

    private float imageSide(Rect imageRect) {
        switch (this) {
            case LEFT:
                return imageRect.left;
            case TOP:
                return imageRect.top;
            case RIGHT:
                return imageRect.right;
            default:
                return imageRect.bottom;
        }
    }

    private CropEdge opposite() {
        return values()[(ordinal() + 2) % 4];
    }

    /**
     * 1 where the inside of the window lies at higher coordinates (left, top), else -1.
     */
    private float inward() {
        return ordinal() < 2 ? 1 : -1;
    }
}

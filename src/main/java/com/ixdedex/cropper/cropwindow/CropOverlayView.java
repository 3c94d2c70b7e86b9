/*
 * Keeps the crop window in the shared CropEdge coordinates and redraws it from them. setBitmapRect
 * bounds the window to the image, onDraw dims everything outside it and draws its border and
 * corner marks, and onTouchEvent picks a CropHandle on touch down through findHandle and passes
 * every move to that handle's snapToRect. The edges are static enum state, so every instance
 * shares one window. Nothing draws or reacts to touch until setBitmapRect has been called. The
 * offsets found on touch down are reused by every move until the finger lifts.
 */
package com.ixdedex.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdedex.cropper.cropwindow.edge.CropEdge;
import com.ixdedex.cropper.cropwindow.handle.CropHandle;

/**
 * Draws the crop window over the image and lets its corners, sides and middle be dragged within
 * the image bounds.
 */
public class CropOverlayView extends View {

    /**
     * Turns dp into pixels; the lengths below are given in dp, so 24 dp becomes 72 px at density
     * 3.
     */
    private final float density = getResources().getDisplayMetrics().density;
    /** How far from a corner or side a touch still takes it. */
    private final float touchRadius = 24 * density;
    /**
     * How close the dragged point must come to an image side to be put on it; passed to
     * snapToRect.
     */
    private final float snapRadius = 3 * density;
    /**
     * Length of each arm of the L-shaped marks drawn at the four corners.
     */
    private final float cornerLength = 20 * density;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private Rect bitmapRect;
    private CropHandle pressedHandle;
    /** From the touch to the point the pressed handle moves, so the window does not jump. */
    private float offsetX, offsetY;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0xB0000000);
        borderPaint.setColor(0xAAFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(3 * density);
    }

    /**
     * Sets the image bounds; the first time, and whenever they no longer hold the window, also
     * makes the window cover them.
     */
    public void setBitmapRect(Rect rect) {
        // The four-value RectF.contains is true only when the whole window lies inside the rect. A
        // smaller or shifted image therefore resets the window, while an image that still holds it
        // keeps the user's crop.
        if (bitmapRect == null || !new RectF(rect).contains(CropEdge.LEFT.getCoordinate(), CropEdge.TOP.getCoordinate(),
                CropEdge.RIGHT.getCoordinate(), CropEdge.BOTTOM.getCoordinate())) {
            CropEdge.LEFT.setCoordinate(rect.left);
            CropEdge.TOP.setCoordinate(rect.top);
            CropEdge.RIGHT.setCoordinate(rect.right);
            CropEdge.BOTTOM.setCoordinate(rect.bottom);
        }
        bitmapRect = rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmapRect == null) {
            return;
        }
        float l = CropEdge.LEFT.getCoordinate(), t = CropEdge.TOP.getCoordinate();
        float r = CropEdge.RIGHT.getCoordinate(), b = CropEdge.BOTTOM.getCoordinate();
        // The four dim rects tile the image around the window. Full-width bands go above and below
        // it, and the side pieces span only t to b, so no area is dimmed twice.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, t, dimPaint);
        canvas.drawRect(bitmapRect.left, b, bitmapRect.right, bitmapRect.bottom, dimPaint);
        canvas.drawRect(bitmapRect.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, bitmapRect.right, b, dimPaint);
        canvas.drawRect(l, t, r, b, borderPaint);
        for (float x : new float[]{l, r}) {
            for (float y : new float[]{t, b}) {
                // Each arm points into the window: from the left edge it runs right, from the
                // right edge left, and likewise down from the top and up from the bottom.
                canvas.drawLine(x, y, x == l ? x + cornerLength : x - cornerLength, y, cornerPaint);
                canvas.drawLine(x, y, x, y == t ? y + cornerLength : y - cornerLength, cornerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = findHandle(event.getX(), event.getY());
                // Returning false here means the view receives none of the gesture's later events,
                // so a touch that hits no handle is not tracked.
                return pressedHandle != null;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle != null) {
                    pressedHandle.snapToRect(event.getX() + offsetX, event.getY() + offsetY, bitmapRect, snapRadius);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedHandle = null;
                return true;
        }
        return false;
    }

    /**
     * The corner, else the side, within reach of the touch, else CENTER inside the window, else
     * null; sets the offsets for it.
     */
    private CropHandle findHandle(float x, float y) {
        if (bitmapRect == null) {
            return null;
        }
        float l = CropEdge.LEFT.getCoordinate(), t = CropEdge.TOP.getCoordinate();
        float r = CropEdge.RIGHT.getCoordinate(), b = CropEdge.BOTTOM.getCoordinate();
        boolean nearL = Math.abs(x - l) <= touchRadius, nearR = Math.abs(x - r) <= touchRadius;
        boolean nearT = Math.abs(y - t) <= touchRadius, nearB = Math.abs(y - b) <= touchRadius;
        boolean inX = x > l - touchRadius && x < r + touchRadius, inY = y > t - touchRadius && y < b + touchRadius;
        // Example: with l = 100, r = 300, density 1 and a touch at x = 110, nearL holds and
        // offsetX is 100 − 110 = −10. Later moves then put the left edge 10 px left of the finger.
        offsetX = (nearL ? l : nearR ? r : (l + r) / 2) - x;
        offsetY = (nearT ? t : nearB ? b : (t + b) / 2) - y;
        // Corners are tested before sides, and left and top before right and bottom. In a window
        // narrower than twice the radius, a touch near both sides takes the left one.
        if (nearL && nearT) return CropHandle.TOP_LEFT;
        if (nearR && nearT) return CropHandle.TOP_RIGHT;
        if (nearL && nearB) return CropHandle.BOTTOM_LEFT;
        if (nearR && nearB) return CropHandle.BOTTOM_RIGHT;
        if (nearL && inY) return CropHandle.LEFT;
        if (nearR && inY) return CropHandle.RIGHT;
        if (nearT && inX) return CropHandle.TOP;
        if (nearB && inX) return CropHandle.BOTTOM;
        // CENTER needs the touch strictly inside the window; the touch radius does not apply here.
        return x > l && x < r && y > t && y < b ? CropHandle.CENTER : null;
    }
}

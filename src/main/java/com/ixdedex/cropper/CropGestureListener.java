/*
 * Hooks a gesture detector to the crop layout: every touch-down starts a fresh HideIconTimer on
 * the layout, and a double tap goes to the layout's image view to zoom around the tap point.
 */
package com.ixdedex.cropper;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The frame's gestures: a touch hides the pinch hint, a double tap zooms the image.
 */
class CropGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CropFrameLayout layout;

    CropGestureListener(CropFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        HideIconTimer timer = new HideIconTimer();
        timer.layout = layout;
        timer.start();
        // Returns true so the touch-down counts as handled.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        layout.imageView.doubleTapZoom(e.getX(), e.getY());
        return true;
    }
}

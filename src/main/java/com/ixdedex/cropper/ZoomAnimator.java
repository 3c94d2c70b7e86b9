package com.ixdedex.cropper;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Animates zoom to targetZoom over 500 ms while moving the focus point to the view centre,
 * reposting itself each frame.
 */
class ZoomAnimator implements Runnable {

    private long startTime;
    private float startZoom, targetZoom;
    private AccelerateDecelerateInterpolator interpolator;
    private PointF startPoint, endPoint;
    private boolean stretch;
    private float focusX, focusY;
    final TouchImageView view;

    ZoomAnimator(TouchImageView view, float targetZoom, float focusX, float focusY, boolean stretch) {
        this.view = view;
        interpolator = new AccelerateDecelerateInterpolator();
        view.setState(TouchState.ANIMATE_ZOOM);
        startTime = System.currentTimeMillis();
        this.startZoom = view.currentZoom;
        this.targetZoom = targetZoom;
        this.stretch = stretch;

        // The focus is kept in bitmap coordinates so it stays on the same image point as the scale
        // changes.
        PointF bmFocus = view.toBitmapPoint(focusX, focusY, false);
        this.focusX = bmFocus.x;
        this.focusY = bmFocus.y;
        startPoint = view.toViewPoint(this.focusX, this.focusY);
        endPoint = new PointF(view.viewWidth / 2, view.viewHeight / 2);
    }

    /**
     * Eased progress of the animation, running from 0 to 1 over 500 ms.
     *
     * @return current animation progress.
     */
    private float getInterpolatedTime() {
        // Elapsed time is clamped to 1, so 250 ms gives 0.5 before easing.
        float elapsed = Math.min(1, (System.currentTimeMillis() - startTime) / 500.0F);
        return interpolator.getInterpolation(elapsed);
    }

    /**
     * Translates the matrix so the focus point moves from its start
     * position toward the centre of the view.
     */
    private void applyTranslation(float t) {
        float x0, y0;

            x0 = startPoint.x + ((endPoint.x - startPoint.x) * t);
            y0 = startPoint.y + ((endPoint.y - startPoint.y) * t);

        PointF now = view.toViewPoint(focusX, focusY);
        view.matrix.postTranslate(x0 - now.x, y0 - now.y);
    }

    /**
     * Zoom factor for this step, relative to the current zoom.
     *
     * @return the increment for zoom.
     */
    private double getZoom(float t) {
        // This is a ratio, not an absolute zoom, because scaleImage multiplies onto the current
        // scale. With start 1, target 3 and t 0.5 the goal is 2; at a current zoom of 1.5 that
        // gives 1.333.
        return (double) (startZoom + ((targetZoom - startZoom) * t)) / view.currentZoom;
    }

    @Override
    public void run() {
        float t = getInterpolatedTime();
        double zoom = getZoom(t);
        TouchImageView.scaleImage(view, zoom, focusX, focusY, stretch);
        applyTranslation(t);
        // Order matters: scale, then translate, then clamp, then apply the matrix.
        view.fixTranslation();
        view.setImageMatrix(view.matrix);
        // The state returns to NONE only after the final frame, where t reaches 1.
        if (t < 1f) {
            TouchImageView.postOnAnimationCompat(view, this);
        } else {
            view.setState(TouchState.NONE);
        }
    }
}

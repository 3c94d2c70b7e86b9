/*
 * Pan and zoom view for an image: one Matrix holds the scale and translation, and currentZoom
 * tracks the scale relative to the fitted size. Each touch goes first to the scale detector, which
 * can set ZOOM, then to a drag state machine that runs only outside ZOOM, then to the gesture
 * detector for flings and double taps. Every path that moves the image calls fixTranslation before
 * setImageMatrix. Spring-back, double-tap zoom and fling run as Runnables posted once per
 * animation frame.
 */
package com.ixdedex.cropper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.ixdedex.cropper.util.ZoomListener;

/**
 * Fits its image into the view and lets it be pinched, dragged, flung and double-tapped between
 * MIN_ZOOM and MAX_ZOOM. A pinch may stretch past the bounds by STRETCH and springs back when it
 * ends.
 */
public class TouchImageView extends ImageView {

    static final float MIN_ZOOM = 1, MAX_ZOOM = 3, STRETCH = 1.25f;

    /**
     * 1 means the image fits the view exactly; pinches keep it between 0.8 and 3.75, and other
     * paths keep it within MIN_ZOOM and MAX_ZOOM.
     */
    float currentZoom = 1;
    Matrix matrix = new Matrix();
    int viewWidth, viewHeight;
    /** The image's size at zoom 1. */
    private float fitWidth, fitHeight;
    /**
     * Scratch space for matrix.getValues, reused by every method that reads the matrix; this
     * assumes it is used from the UI thread only.
     */
    private final float[] values = new float[9];
    /**
     * The previous pointer position; a drag moves the image by the difference from it.
     */
    private final PointF last = new PointF();
    private TouchState state = TouchState.NONE;
    private ZoomListener zoomListener;
    /**
     * The fling that is running; replacing or clearing it makes the old one stop on its next
     * frame.
     */
    private Fling fling;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes ImageView draw with setImageMatrix, which every transform here
        // relies on.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                setState(TouchState.ZOOM);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A pinch may go past the bounds by STRETCH; onScaleEnd animates it back.
                scaleImage(TouchImageView.this, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                setState(TouchState.NONE);
                float bounded = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom));
                if (bounded != currentZoom) {
                    // The spring-back is anchored on the view centre, not on the last pinch focus.
                    postOnAnimationCompat(TouchImageView.this,
                            new ZoomAnimator(TouchImageView.this, bounded, viewWidth / 2, viewHeight / 2, false));
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleTapZoom(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The previous Fling, if any, is replaced here, so its run returns early from then
                // on.
                fling = new Fling((int) velocityX, (int) velocityY);
                postOnAnimationCompat(TouchImageView.this, fling);
                return true;
            }
        });
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setState(TouchState state) {
        this.state = state;
    }

    /**
     * The image's width as shown, at the current zoom.
     */
    public float getImageWidth() {
        // fitWidth times currentZoom matches the matrix's actual scale, because every scaling path
        // keeps currentZoom in step.
        return fitWidth * currentZoom;
    }

    public float getImageHeight() {
        return fitHeight * currentZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImageToView();
    }

    /**
     * Shows the whole image centred at zoom 1.
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        // Before layout, viewWidth is 0; onSizeChanged calls this again once the size is known.
        if (drawable == null || viewWidth == 0) {
            return;
        }
        // For example, a 400x800 view and a 1000x500 image give scale 0.4, a 400x200 fit and a
        // translation of (0, 300).
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        fitWidth = scale * drawable.getIntrinsicWidth();
        fitHeight = scale * drawable.getIntrinsicHeight();
        // Any earlier zoom and pan are dropped, so a new image or view size always starts fitted.
        currentZoom = 1;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - fitWidth) / 2, (viewHeight - fitHeight) / 2);
        setImageMatrix(matrix);
        if (zoomListener != null) {
            zoomListener.onZoomChanged();
        }
    }

    /**
     * The bitmap pixel under a view point, optionally clipped to the bitmap.
     */
    public PointF toBitmapPoint(float x, float y, boolean clipToBitmap) {
        matrix.getValues(values);
        // Inverts only scale and translation; the matrix is only ever scaled and translated. With
        // scale 0.4 and translation (0, 300), view point (200, 400) maps to (500, 250).
        float bitmapX = (x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X];
        float bitmapY = (y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y];
        if (clipToBitmap) {
            bitmapX = Math.min(Math.max(bitmapX, 0), getDrawable().getIntrinsicWidth());
            bitmapY = Math.min(Math.max(bitmapY, 0), getDrawable().getIntrinsicHeight());
        }
        return new PointF(bitmapX, bitmapY);
    }

    /**
     * The view point where a bitmap pixel is shown.
     */
    public PointF toViewPoint(float x, float y) {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X] + x * values[Matrix.MSCALE_X],
                values[Matrix.MTRANS_Y] + y * values[Matrix.MSCALE_Y]);
    }

    /**
     * Multiplies the zoom by deltaScale around the focus, kept within the zoom bounds (widened by
     * STRETCH when stretch is set). The caller fixes the translation and sets the matrix.
     */
    public static void scaleImage(TouchImageView view, double deltaScale, float focusX, float focusY, boolean stretch) {
        float min = stretch ? MIN_ZOOM / STRETCH : MIN_ZOOM;
        float max = stretch ? MAX_ZOOM * STRETCH : MAX_ZOOM;
        // For example, zoom 2.8 with delta 1.2 and no stretch clamps to 3, so the matrix is scaled
        // by 3 / 2.8 (about 1.07), not by 1.2.
        float zoom = (float) Math.max(min, Math.min(max, view.currentZoom * deltaScale));
        float factor = zoom / view.currentZoom;
        view.currentZoom = zoom;
        // Scaling about the focus keeps the point under the fingers fixed on screen.
        view.matrix.postScale(factor, factor, focusX, focusY);
        if (view.zoomListener != null) {
            view.zoomListener.onZoomChanged();
        }
    }

    /**
     * Shifts the image so it covers the view on each axis where it is larger, and centres it where
     * it is smaller.
     */
    public void fixTranslation() {
        matrix.getValues(values);
        // The per-axis deltas are applied with postTranslate, which adds to the current
        // translation.
        matrix.postTranslate(fixTranslation(values[Matrix.MTRANS_X], viewWidth, getImageWidth()),
                fixTranslation(values[Matrix.MTRANS_Y], viewHeight, getImageHeight()));
    }

    private static float fixTranslation(float translation, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            // A smaller image is centred: the return value is the shift that moves it to the
            // centre.
            return (viewSize - imageSize) / 2 - translation;
        }
        // Keeps a larger image's translation within [viewSize - imageSize, 0]; for example, view
        // 400, image 800 and translation 50 return -50, and translation -500 returns 100.
        return Math.max(viewSize - imageSize, Math.min(0, translation)) - translation;
    }

    /**
     * Animates to MAX_ZOOM around the point, or back to MIN_ZOOM when zoomed in.
     */
    void doubleTapZoom(float x, float y) {
        // Any zoom above 1 goes back to 1, and only a fitted image zooms in.
        float target = currentZoom > MIN_ZOOM ? MIN_ZOOM : MAX_ZOOM;
        postOnAnimationCompat(this, new ZoomAnimator(this, target, x, y, false));
    }

    public static void postOnAnimationCompat(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(runnable);
        } else {
            // Before API 16 there is no animation-frame callback, so a delay of 16 ms (1000 / 60)
            // stands in for one frame.
            view.postDelayed(runnable, 1000 / 60);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees the event first, so onScaleBegin can switch to ZOOM before the
        // drag code below runs.
        scaleDetector.onTouchEvent(event);
        if (state == TouchState.NONE || state == TouchState.DRAG || state == TouchState.FLING) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops a running fling at once, so the image stays under the
                    // finger.
                    if (fling != null) {
                        fling.scroller.forceFinished(true);
                        fling = null;
                    }
                    last.set(event.getX(), event.getY());
                    setState(TouchState.DRAG);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == TouchState.DRAG) {
                        matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                        fixTranslation();
                        last.set(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Any finger lifting ends the drag, so after a pinch the remaining finger does not
                // pan until it touches down again.
                case MotionEvent.ACTION_POINTER_UP:
                    setState(TouchState.NONE);
                    break;
            }
        }
        gestureDetector.onTouchEvent(event);
        // The matrix is set on every event, even when unchanged, since each path above may have
        // changed it.
        setImageMatrix(matrix);
        // Returns true so this view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Slides the image after a fling until the scroller stops or a new touch lands.
     */
    private class Fling implements Runnable {
        final FlingScroller scroller = new FlingScroller(TouchImageView.this, getContext());
        /**
         * The translation as of the last frame; each frame adds only the scroller's delta from it.
         */
        int currX, currY;

        Fling(int velocityX, int velocityY) {
            setState(TouchState.FLING);
            matrix.getValues(values);
            currX = (int) values[Matrix.MTRANS_X];
            currY = (int) values[Matrix.MTRANS_Y];
            boolean wide = getImageWidth() > viewWidth, tall = getImageHeight() > viewHeight;
            // The scroller moves the translation itself: on a wider axis it ranges from viewWidth
            // minus imageWidth to 0, and on a narrower axis the minimum and maximum both equal the
            // current value, so that axis stays put.
            scroller.fling(currX, currY, velocityX, velocityY,
                    wide ? viewWidth - (int) getImageWidth() : currX, wide ? 0 : currX,
                    tall ? viewHeight - (int) getImageHeight() : currY, tall ? 0 : currY);
        }

        @Override
        public void run() {
            // A fling that was replaced or cancelled stops without moving the image.
            if (fling != this) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                matrix.postTranslate(scroller.getCurrX() - currX, scroller.getCurrY() - currY);
                currX = scroller.getCurrX();
                currY = scroller.getCurrY();
                // fixTranslation still runs every frame, keeping the image within the view's
                // bounds.
                fixTranslation();
                setImageMatrix(matrix);
                postOnAnimationCompat(TouchImageView.this, this);
            } else {
                // When the scroller is done, the view returns to NONE, so a new drag can start.
                setState(TouchState.NONE);
                fling = null;
            }
        }
    }
}

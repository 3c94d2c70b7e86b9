/*
 * Hosts a zoomable image and a crop overlay in one inflated layout, and cuts the overlay's window
 * out of the image's bitmap. The image view reports zoom changes back here. Each change recomputes
 * the rectangle handed to the overlay and redraws it. With zoom enabled, touches with two or more
 * pointers are intercepted and passed to the image view. Single-pointer touches feed the gesture
 * detector and still reach the children.
 */
package com.ixdedex.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdedex.cropper.cropwindow.CropOverlayView;
import com.ixdedex.cropper.cropwindow.edge.CropEdge;
import com.ixdedex.cropper.util.BitmapRectUtil;
import com.ixdedex.cropper.util.ZoomListener;

public class CropFrameLayout extends FrameLayout implements ZoomListener {

    TouchImageView imageView;
    CropOverlayView overlayView;
    ImageView pinchIcon;
    /**
     * Starts false, so by default every touch goes straight to the child views.
     */
    boolean zoomEnabled = false;
    GestureDetector gestureDetector;

    /**
     * Inflates nothing, so the view fields and gestureDetector stay null with this constructor.
     */
    public CropFrameLayout(Context context) {
        super(context);
    }

    public CropFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the returned view is this layout, so the lookups below search its
        // new children.
        View root = LayoutInflater.from(context).inflate(R.layout.crop_image_view, this, true);
        gestureDetector = new GestureDetector(context, new CropGestureListener(this));
        pinchIcon = (ImageView) root.findViewById(R.id.pinch_gesture_icon);
        imageView = (TouchImageView) root.findViewById(R.id.crop_image);
        overlayView = (CropOverlayView) root.findViewById(R.id.crop_overlay);
        imageView.setZoomListener(this);
    }

    public CropOverlayView getCropOverlayView() {
        return overlayView;
    }

    public void setCropOverlayView(CropOverlayView cropOverlayView) {
        overlayView = cropOverlayView;
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    public void setImageView(TouchImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Clamps each side to the smaller of view and displayed image; for example, a 2000-pixel-wide
     * image in a 1080-pixel view gives 1080.
     */
    @Override
    public void onZoomChanged() {
        if (overlayView != null) {
            Rect bitmapRect = BitmapRectUtil.getBitmapRect(
                    (int) (imageView.getWidth() > imageView.getImageWidth() ? imageView.getImageWidth() : imageView.getWidth()),
                    (int) (imageView.getHeight() > imageView.getImageHeight() ? imageView.getImageHeight() : imageView.getHeight()),
                    imageView.getWidth(),
                    imageView.getHeight());
            overlayView.setBitmapRect(bitmapRect);
            overlayView.invalidate();
        }
    }

    public Bitmap getCroppedImage() {
        float intrinsicWidth = imageView.getDrawable().getIntrinsicWidth();
        // Maps displayed pixels to intrinsic ones: a 2000-pixel drawable shown 1000 wide gives 2,
        // so a 300-wide window crops 600.
        float widthRatio = intrinsicWidth / imageView.getImageWidth();
        float intrinsicHeight = imageView.getDrawable().getIntrinsicHeight();
        float heightRatio = intrinsicHeight / imageView.getImageHeight();
        float left = CropEdge.LEFT.getCoordinate();
        float top = CropEdge.TOP.getCoordinate();
        float windowWidth = CropEdge.getWidth();
        float windowHeight = CropEdge.getHeight();
        PointF topLeft = imageView.toBitmapPoint(left, top, true);
        float x = topLeft.x;
        float y = topLeft.y;
        float cropWidth = widthRatio * windowWidth;
        float cropHeight = heightRatio * windowHeight;
        // Within 5 pixels of full size on both axes, the source bitmap itself is returned, not a
        // copy; either way the drawable must be a BitmapDrawable.
        return (intrinsicWidth - cropWidth < 5.0f && intrinsicHeight - cropHeight < 5.0f)
                ? ((BitmapDrawable) imageView.getDrawable()).getBitmap()
                : Bitmap.createBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap(), (int) x, (int) y, (int) cropWidth, (int) cropHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!zoomEnabled) {
            return false;
        }
        // Intercepting multi-touch sends the rest of the gesture to onTouchEvent instead of the
        // overlay.
        if (ev.getPointerCount() > 1)
            return true;
        else {
            // Single pointers are only observed; returning false leaves them for the children.
            gestureDetector.onTouchEvent(ev);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Short-circuits, so the image view sees the event only for multi-pointer touches with
        // zoom on.
        return zoomEnabled && motionEvent.getPointerCount() > 1 && imageView.dispatchTouchEvent(motionEvent);
    }
}

/*
 * Drags the whole crop window so its center follows the touch point, moving all four shared
 * CropEdge coordinates by one offset, then pulls back any side that lands outside the image
 * together with its opposite side. Both entry points end in moveEdgesWithin. The target aspect
 * ratio is ignored because a translation changes neither width nor height.
 */
package com.ixdedex.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.ixdedex.cropper.cropwindow.edge.CropEdge;

/**
 * Handles translation of the crop window.
 */
class CenterHandler extends HandleBase {

    CenterHandler() {
        // No edges are tied to the center handle; the base-class pair holds nulls, which does not
        // matter because this class overrides moveEdgesWithin.
        super(null, null);
    }

    /**
     * 移动
     * @param x
     * @param y
     * @param targetAspectRatio
     * @param imageRect
     * @param snapMargin
     */
    @Override
    void moveEdges(final float x,
                   final float y,
                   final float targetAspectRatio,
                   final Rect imageRect,
                   final float snapMargin) {

        moveEdgesWithin(x, y, imageRect, snapMargin);
    }


    /**
     * 移动边开始
     * @param x
     * @param y
     * @param imageRect
     * @param snapMargin
     */
    @Override
    void moveEdgesWithin(float x, float y, Rect imageRect, float snapMargin) {

        float oldLeft = CropEdge.LEFT.getCoordinate();
        float oldTop = CropEdge.TOP.getCoordinate();
        float oldRight = CropEdge.RIGHT.getCoordinate();
        float oldBottom = CropEdge.BOTTOM.getCoordinate();

        float cropCenterX = x;
        float cropCenterY = y;

        // Example: left 10 and right 50 give an old center of 30, so a touch at x 40 yields
        // offsetX 10 and moves the edges to 20 and 60.
        float oldCropCenterX = (oldLeft + oldRight)/2.0f;
        float oldCropCenterY = (oldTop + oldBottom)/2.0f;

        float offsetX = cropCenterX - oldCropCenterX;
        float offsetY = cropCenterY - oldCropCenterY;

        CropEdge.LEFT.offset(offsetX);
        CropEdge.TOP.offset(offsetY);
        CropEdge.RIGHT.offset(offsetX);
        CropEdge.BOTTOM.offset(offsetY);

        // At most one horizontal side is corrected per call, and the left side is checked first;
        // the opposite edge moves by the shift that snapToImageSide returns, so both sides move
        // together.
        if (CropEdge.LEFT.isOutside(imageRect, snapMargin)) {
            float shiftX = CropEdge.LEFT.snapToImageSide(imageRect);
            CropEdge.RIGHT.offset(shiftX);
        }
        else if (CropEdge.RIGHT.isOutside(imageRect, snapMargin)) {
            float shiftX = CropEdge.RIGHT.snapToImageSide(imageRect);
            CropEdge.LEFT.offset(shiftX);
        }

        // The vertical axis is corrected the same way, independently of the horizontal result.
        if (CropEdge.TOP.isOutside(imageRect, snapMargin)) {
            float shiftY = CropEdge.TOP.snapToImageSide(imageRect);
            CropEdge.BOTTOM.offset(shiftY);
        }
        else if (CropEdge.BOTTOM.isOutside(imageRect, snapMargin)) {
            float shiftY = CropEdge.BOTTOM.snapToImageSide(imageRect);
            CropEdge.TOP.offset(shiftY);
        }
    }


}

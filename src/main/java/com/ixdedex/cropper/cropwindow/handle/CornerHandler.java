/*
 * Drags a corner of the crop window while keeping the target aspect ratio. orderEdges decides
 * which of the corner's two edges follows the touch by comparing the ratio at the touch point with
 * the target. The other edge is then derived from that ratio.
 */
package com.ixdedex.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.ixdedex.cropper.cropwindow.edge.CropEdge;
import com.ixdedex.cropper.cropwindow.edge.EdgePair;

/**
 * 角落
 */
class CornerHandler extends HandleBase {

    CornerHandler(CropEdge horizontalEdge, CropEdge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    @Override
    void moveEdges(final float x,
                   final float y,
                   final float targetAspectRatio,
                   final Rect imageRect,
                   final float snapMargin) {

        final EdgePair activeEdges = orderEdges(x, y, targetAspectRatio);
        final CropEdge primaryCropWindowEdge = activeEdges.first;
        final CropEdge secondaryCropWindowEdge = activeEdges.second;

        primaryCropWindowEdge.moveEdge(x, y, imageRect, snapMargin, targetAspectRatio);
        secondaryCropWindowEdge.applyConstraint(targetAspectRatio);
        // If the derived edge leaves the image, it is snapped back, and the leading edge is then
        // recomputed from the ratio instead of the touch.
        if (secondaryCropWindowEdge.isOutside(imageRect, snapMargin)) {
            secondaryCropWindowEdge.snapToImageSide(imageRect);
            primaryCropWindowEdge.applyConstraint(targetAspectRatio);
        }

    }

}

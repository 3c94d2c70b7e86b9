package com.ixdedex.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.ixdedex.cropper.util.MathHelper;
import com.ixdedex.cropper.cropwindow.edge.CropEdge;

/**
 * Handles dragging of the top or bottom edge of the cropping window.
 */
class HorizontalEdgeHandler extends HandleBase {

    private CropEdge edge;

    HorizontalEdgeHandler(CropEdge edge) {
        super(edge, null);
        this.edge = edge;
    }


    /**
     * Updates a single edge and adjusts the left and right sides to maintain the aspect ratio.
     *
     */
    @Override
    void moveEdges(final float x,
                   final float y,
                   final float targetAspectRatio,
                   final Rect imageRect,
                   final float snapMargin) {

        // The dragged top or bottom edge moves first. The width is then derived from the resulting
        // height.
        edge.moveEdge(x, y, imageRect, snapMargin, targetAspectRatio);

        final float left = CropEdge.LEFT.getCoordinate();
        final float top = CropEdge.TOP.getCoordinate();
        final float right = CropEdge.RIGHT.getCoordinate();

        final float adjustedWidth = MathHelper.calculateWidth(top, CropEdge.BOTTOM.getCoordinate(), targetAspectRatio);
        final float oldWidth = right - left;
        // The width change is split evenly so the window stays horizontally centred. E.g. old
        // width 200 and adjusted width 260 give an offset of 30, so left moves out by 30 and right
        // by 30.
        final float offset = (adjustedWidth - oldWidth) / 2f;

        CropEdge.LEFT.setCoordinate(left - offset);
        CropEdge.RIGHT.setCoordinate(right + offset);

        // This applies when widening pushed a side outside the image and the dragged edge cannot
        // satisfy the ratio there. The opposite side is then shifted and the dragged edge is
        // re-derived from the ratio.
        if (CropEdge.LEFT.isOutside(imageRect, snapMargin)
                && (!edge.isValidWith(CropEdge.LEFT, imageRect, targetAspectRatio))) {
            // Adjust the coordinates for the width as needed
            final float shift = CropEdge.LEFT.snapToImageSide(imageRect);
            CropEdge.RIGHT.offset( -shift );
            edge.applyConstraint(targetAspectRatio);
        }

        if (CropEdge.RIGHT.isOutside(imageRect, snapMargin)
                && (!edge.isValidWith(CropEdge.RIGHT, imageRect, targetAspectRatio))) {
            // Adjust the coordinates for the width as needed
            final float shift = CropEdge.RIGHT.snapToImageSide(imageRect);
            CropEdge.LEFT.offset( -shift );
            edge.applyConstraint(targetAspectRatio);
        }

    }

}

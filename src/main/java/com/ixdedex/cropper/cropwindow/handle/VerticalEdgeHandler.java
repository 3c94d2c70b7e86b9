package com.ixdedex.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.ixdedex.cropper.util.MathHelper;
import com.ixdedex.cropper.cropwindow.edge.CropEdge;

/**
 * Handles dragging of the left or right edge of the cropping window.
 */
class VerticalEdgeHandler extends HandleBase {

    private CropEdge edge;

    VerticalEdgeHandler(CropEdge edge) {
        super(null, edge);
        this.edge = edge;
    }


    /**
     * Updates a single edge and adjusts the top and bottom sides to maintain the aspect ratio.
     *
     */
    @Override
    void moveEdges(final float x,
                   final float y,
                   final float targetAspectRatio,
                   final Rect imageRect,
                   final float snapMargin) {

        // The dragged left or right edge moves first. The height is then derived from the
        // resulting width.
        edge.moveEdge(x, y, imageRect, snapMargin, targetAspectRatio);

        final float left = CropEdge.LEFT.getCoordinate();
        final float top = CropEdge.TOP.getCoordinate();
        final float right = CropEdge.RIGHT.getCoordinate();
        final float bottom = CropEdge.BOTTOM.getCoordinate();

        final float adjustedHeight = MathHelper.calculateHeight(left, right, targetAspectRatio);
        final float oldHeight = bottom - top;
        // The height change is split evenly so the window stays vertically centred. E.g. old
        // height 300 and adjusted height 240 give an offset of -30, so top moves in by 30 and
        // bottom by 30.
        final float offset = (adjustedHeight - oldHeight) / 2f;

        CropEdge.TOP.setCoordinate(top - offset);
        CropEdge.BOTTOM.setCoordinate(bottom + offset);

        // This applies when resizing pushed top or bottom outside the image and the dragged edge
        // cannot satisfy the ratio there. The opposite side is then shifted and the dragged edge
        // is re-derived from the ratio.
        if (CropEdge.TOP.isOutside(imageRect, snapMargin)
                && (!edge.isValidWith(CropEdge.TOP, imageRect, targetAspectRatio))) {
            // Adjust the coordinates for the height as needed
            final float shift = CropEdge.TOP.snapToImageSide(imageRect);
            CropEdge.BOTTOM.offset( -shift );
            edge.applyConstraint(targetAspectRatio);
        }

        if (CropEdge.BOTTOM.isOutside(imageRect, snapMargin)
                && (!edge.isValidWith(CropEdge.BOTTOM, imageRect, targetAspectRatio))) {
            // Adjust the coordinates for the height as needed
            final float shift = CropEdge.BOTTOM.snapToImageSide(imageRect);
            CropEdge.TOP.offset( -shift );
            edge.applyConstraint(targetAspectRatio);
        }
    }

}

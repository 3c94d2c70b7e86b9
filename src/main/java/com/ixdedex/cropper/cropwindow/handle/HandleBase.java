package com.ixdedex.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.ixdedex.cropper.util.MathHelper;
import com.ixdedex.cropper.cropwindow.edge.CropEdge;
import com.ixdedex.cropper.cropwindow.edge.EdgePair;

/**
 * Represents a handle for a crop window.
 */
abstract class HandleBase {

    private CropEdge firstEdge;
    private CropEdge secondEdge;
    private EdgePair edgePair;

    HandleBase(CropEdge firstEdge, CropEdge secondEdge) {
        this.firstEdge = firstEdge;
        this.secondEdge = secondEdge;
        edgePair = new EdgePair( this.firstEdge, this.secondEdge );
    }


    /**
     * The aspect ratio the window would have with the dragged edges at (x, y).
     */
    private float getAspectRatio(float x, float y) {

        // The dragged edges take the touch coordinates, and the other edges keep their current
        // values. Edge handlers have one null edge, so only one substitution happens for them.
        final float left = secondEdge == CropEdge.LEFT ? x : CropEdge.LEFT.getCoordinate();
        final float top = firstEdge == CropEdge.TOP ? y : CropEdge.TOP.getCoordinate();
        final float right = secondEdge == CropEdge.RIGHT ? x : CropEdge.RIGHT.getCoordinate();
        final float bottom = firstEdge == CropEdge.BOTTOM ? y : CropEdge.BOTTOM.getCoordinate();
        return MathHelper.calculateAspectRatio(left, top, right, bottom);
    }

    EdgePair getEdgePair() {
        return edgePair;
    }


    /**
     * Orders the edges so that the leading one comes first.
     */
    EdgePair orderEdges(float x, float y, float targetAspectRatio) {

        // Decides which edge moves first. Above targetAspectRatio the vertical edge (secondEdge)
        // leads; otherwise the horizontal edge leads. The order is written into the shared
        // edgePair, so getEdgePair returns whatever the last call set.
        if ( getAspectRatio(x, y) > targetAspectRatio ) {
            edgePair.first = secondEdge;
            edgePair.second = firstEdge;
        } else {
            edgePair.first = firstEdge;
            edgePair.second = secondEdge;
        }
        return edgePair;
    }



    /**
     * Updates the crop window by directly changing the edges. Used by this class to do the actual
     * cropping.
     */
    abstract void moveEdges(final float x,
                            final float y,
                            final float targetAspectRatio,
                            final Rect imageRect,
                            final float snapRadius);



    /**
     * Updates the crop window by directly changing the edges.
     */
    void moveEdgesWithin(float x, float y, Rect imageRect, float snapRadius) {

        // Null edges are skipped, which lets single-edge handlers reuse this method. Each edge
        // moves with a ratio of 1.
        final EdgePair activeEdges = getEdgePair();
        final CropEdge primaryCropWindowEdge = activeEdges.first;
        final CropEdge secondaryCropWindowEdge = activeEdges.second;

        if (primaryCropWindowEdge != null) {
            primaryCropWindowEdge.moveEdge(x, y, imageRect, snapRadius, 1);
        }

        if (secondaryCropWindowEdge != null) {
            secondaryCropWindowEdge.moveEdge(x, y, imageRect, snapRadius, 1);
        }
    }

}

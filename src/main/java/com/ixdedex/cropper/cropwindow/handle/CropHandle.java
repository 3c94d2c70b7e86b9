package com.ixdedex.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.ixdedex.cropper.cropwindow.edge.CropEdge;

/**
 * Represents a handle for a crop window.
 */
public enum CropHandle {

    /**
     * Corner handlers take the horizontal edge first and the vertical edge second.
     * HandleBase.getAspectRatio relies on that order.
     */
    TOP_LEFT( new CornerHandler(CropEdge.TOP, CropEdge.LEFT) ),
    TOP_RIGHT( new CornerHandler(CropEdge.TOP, CropEdge.RIGHT) ),
    BOTTOM_LEFT( new CornerHandler(CropEdge.BOTTOM, CropEdge.LEFT) ),
    BOTTOM_RIGHT( new CornerHandler(CropEdge.BOTTOM, CropEdge.RIGHT) ),
    LEFT( new VerticalEdgeHandler(CropEdge.LEFT) ),
    TOP( new HorizontalEdgeHandler(CropEdge.TOP) ),
    RIGHT( new VerticalEdgeHandler(CropEdge.RIGHT) ),
    BOTTOM( new HorizontalEdgeHandler(CropEdge.BOTTOM) ),
    CENTER( new CenterHandler() );

    /**
     * Each constant owns one handler, shared by every caller, so that handler's mutable edge pair
     * is shared as well.
     */
    private HandleBase handler;

    CropHandle(HandleBase handler) {
        this.handler = handler;
    }


    /**
     * 更新裁剪区
     * @param x
     * @param y
     * @param targetAspectRatio
     * @param imageRect
     * @param snapRadius
     */
    public void updateCropWindow(float x,
                                 float y,
                                 float targetAspectRatio,
                                 Rect imageRect,
                                 float snapRadius) {

        // Enforces targetAspectRatio while moving.
        handler.moveEdges(x, y, targetAspectRatio, imageRect, snapRadius);
    }


    /**
     * 合规裁剪区
     * @param x
     * @param y
     * @param imageRect
     * @param snapRadius
     */
    public void snapToRect(float x, float y, Rect imageRect, float snapRadius) {

        // Goes through moveEdgesWithin, which passes a ratio of 1 to moveEdge rather than a target
        // ratio.
        handler.moveEdgesWithin(x, y, imageRect, snapRadius);
    }

}

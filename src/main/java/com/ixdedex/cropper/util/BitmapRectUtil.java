/*
 * Pure integer arithmetic; only the returned Rect is an Android type.
 */
package com.ixdedex.cropper.util;

import android.graphics.Rect;

/**
 * Where an image sits in its view.
 */
public final class BitmapRectUtil {

    /**
     * The rect an image of the given size takes when centred in a view of the given size.
     */
    public static Rect getBitmapRect(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        // Integer division drops the odd pixel, so 300 px in 401 gives left 50; an image larger
        // than the view gives a negative left.
        int left = (viewWidth - imageWidth) / 2;
        int top = (viewHeight - imageHeight) / 2;
        return new Rect(left, top, left + imageWidth, top + imageHeight);
    }
}

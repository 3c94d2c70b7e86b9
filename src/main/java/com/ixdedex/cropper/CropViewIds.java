package com.ixdedex.cropper;

/**
 * Exposes the library's view ids as public constants.
 */
public final class CropViewIds {

    public final static int crop_image = R.id.crop_image;

    public final static int crop_overlay = R.id.crop_overlay;

    public final static int pinch_gesture_icon = R.id.pinch_gesture_icon;
}

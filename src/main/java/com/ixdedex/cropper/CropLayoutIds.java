package com.ixdedex.cropper;

/**
 * The layout that CropFrameLayout inflates, exposed as a public constant.
 */
public final class CropLayoutIds {

    public final static int crop_image_view = R.layout.crop_image_view;
}

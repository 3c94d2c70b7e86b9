/*
 * A single callback with no arguments, so it carries no zoom values.
 */
package com.ixdedex.cropper.util;

/**
 * Told after every zoom change of a TouchImageView.
 */
public interface ZoomListener {

    void onZoomChanged();
}

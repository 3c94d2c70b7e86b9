/*
 * A plain enum of five constants with no fields or behaviour.
 */
package com.ixdedex.cropper;

/**
 * What a TouchImageView is doing.
 */
public enum TouchState {
    NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM
}

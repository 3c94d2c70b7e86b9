package com.ixdedex.cropper.util;

/**
 * Aspect ratio arithmetic for the crop window.
 */
public final class MathHelper {

    /**
     * The aspect ratio (width over height) of the window with these edges.
     */
    public static float distance(float left, float top, float right, float bottom) {
        return (right - left) / (bottom - top);
    }

    /**
     * The width that goes with this height at the given aspect ratio.
     */
    public static float computeMaxSpan(float top, float bottom, float targetAspectRatio) {
        return (bottom - top) * targetAspectRatio;
    }

    /**
     * The height that goes with this width at the given aspect ratio.
     */
    public static float computeMinSpan(float left, float right, float targetAspectRatio) {
        return (right - left) / targetAspectRatio;
    }
}

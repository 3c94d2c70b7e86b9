/*
 * Stateless float helpers, each a single division or multiplication.
 */
package com.ixdedex.cropper.util;

/**
 * Aspect ratio arithmetic for the crop window.
 */
public final class MathHelper {

    /**
     * The aspect ratio (width over height) of the window with these edges.
     */
    public static float calculateAspectRatio(float left, float top, float right, float bottom) {
        // A zero height gives infinity or NaN, because float division does not throw.
        return (right - left) / (bottom - top);
    }

    /**
     * The width that goes with this height at the given aspect ratio.
     */
    public static float calculateWidth(float top, float bottom, float targetAspectRatio) {
        // Height 100 at ratio 1.5 gives width 150; the order of the edges only sets the sign.
        return (bottom - top) * targetAspectRatio;
    }

    /**
     * The height that goes with this width at the given aspect ratio.
     */
    public static float calculateHeight(float left, float right, float targetAspectRatio) {
        return (right - left) / targetAspectRatio;
    }
}

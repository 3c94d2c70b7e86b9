/*
 * Puts one API over a fling scroller, choosing Scroller below Gingerbread and OverScroller
 * otherwise, once, in the constructor; every method forwards to whichever was created.
 */
package com.ixdedex.cropper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class FlingScroller {
    /**
     * Exactly one of scroller and overScroller is created and the other stays null;
     * useLegacyScroller says which.
     */
    Scroller scroller;
    OverScroller overScroller;
    boolean useLegacyScroller;
    final TouchImageView imageView;

    public FlingScroller(TouchImageView imageView, Context context) {
        this.imageView = imageView;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            useLegacyScroller = true;
            scroller = new Scroller(context);
        } else {
            useLegacyScroller = false;
            overScroller = new OverScroller(context);
        }
    }

    /**
     * Starts a fling from the old position at the given velocities, bounded by the min and max on
     * each axis.
     */
    public void fling(int oldX, int oldY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        if (useLegacyScroller) {
            scroller.fling(oldX, oldY, velocityX, velocityY, minX, maxX, minY, maxY);
        } else {
            overScroller.fling(oldX, oldY, velocityX, velocityY, minX, maxX, minY, maxY);
        }
    }

    /**
     * Passing true stops the fling where it is, so isFinished then reports true.
     */
    public void forceFinished(boolean finished) {
        if (useLegacyScroller) {
            scroller.forceFinished(finished);
        } else {
            overScroller.forceFinished(finished);
        }
    }

    public boolean isFinished() {
        boolean finished;
        if (useLegacyScroller) {
            finished = scroller.isFinished();
        } else {
            finished = overScroller.isFinished();
        }
        return finished;
    }

    /**
     * Advances the animation to now and returns true while it is still running; call it before
     * reading getCurrX or getCurrY each frame.
     */
    public boolean computeScrollOffset() {
        boolean scrolled;
        if (useLegacyScroller) {
            scrolled = scroller.computeScrollOffset();
        } else {
            scrolled = overScroller.computeScrollOffset();
        }
        return scrolled;
    }

    public int getCurrX() {
        int currX;
        if (useLegacyScroller) {
            currX = scroller.getCurrX();
        } else {
            currX = overScroller.getCurrX();
        }
        return currX;
    }

    public int getCurrY() {
        int currY;
        if (useLegacyScroller) {
            currY = scroller.getCurrY();
        } else {
            currY = overScroller.getCurrY();
        }
        return currY;
    }
}

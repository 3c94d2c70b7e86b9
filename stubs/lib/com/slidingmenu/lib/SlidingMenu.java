// Stand-in for the SlidingMenu library's side menu view (com.slidingmenu.lib.SlidingMenu),
// written from the app's calls.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu view behind the content view. Opening shows the menu at the behind width, moves the
 * content aside by that width and draws the shadow at the content's left edge. There is no
 * dragging, so the menu only opens through toggle().
 */
public class SlidingMenu extends FrameLayout {
    /** No swipe on the content opens the menu. */
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private Drawable shadow;
    private int shadowWidth;
    private OnOpenListener onOpenListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the layout as the content. */
    public void setContent(int layoutRes) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, above, true);
    }

    /** Inflates the layout as the menu. */
    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setBehindWidthRes(int resId) {
        behind.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        behind.requestLayout();
    }

    /** The fade only shows while the menu slides; here it opens at once, so nothing fades. */
    public void setFadeDegree(float degree) {
    }

    /** Nothing is dragged here, so every mode leaves the menu closed until toggle(). */
    public void setTouchModeAbove(int mode) {
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    private boolean isMenuShowing() {
        return behind.getVisibility() == View.VISIBLE;
    }

    private void showMenu() {
        behind.setVisibility(View.VISIBLE);
        above.setTranslationX(behind.getLayoutParams().width);
        invalidate();
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    public void showContent() {
        behind.setVisibility(View.GONE);
        above.setTranslationX(0);
        invalidate();
    }

    /**
     * Switches at once, while the library slides the menu in and out with an animation; no close
     * listener is offered either.
     */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && isMenuShowing()) {
            int edge = (int) above.getX();
            shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadow.draw(canvas);
        }
    }
}

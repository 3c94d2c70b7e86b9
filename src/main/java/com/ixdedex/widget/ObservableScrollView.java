/*
 * ScrollView that reports the vertical scroll offset, reaching the bottom, and touch down, up or
 * cancel to a ScrollListener. The view still scrolls normally after each report.
 */
package com.ixdedex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{
	private ScrollListener callbacks;

	public ObservableScrollView(Context context, AttributeSet attrs)
	{

		super(context, attrs);
	}

	@Override
	public int computeVerticalScrollRange()
	{

		return super.computeVerticalScrollRange();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{

		// Listeners
		if (callbacks != null)
		{
			callbacks.onScrollChanged(t);
		}

		// Bottom of the last child minus the bottom edge of the visible area. Example: child
		// bottom 2000, height 800 and scrollY 1200 give 0, so onBottomReached fires, and it fires
		// again on each later scroll change at or past the end. The view needs at least one child.
		int distanceToScrollReachEnd = this.getChildAt(this.getChildCount() - 1).getBottom()
				- (this.getHeight() + this.getScrollY());

		// check if it reaches the end of the view and inform the listener
		if (distanceToScrollReachEnd <= 0)
		{
			if (callbacks != null)
			{
				callbacks.onBottomReached();
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{

		if (callbacks != null)
		{
			switch (ev.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				callbacks.onDownMotionEvent();
				break;
			// Up and cancel both end a gesture, so they share one callback.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				callbacks.onUpOrCancelMotionEvent();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	// Callbacks
	public void setCallbacks(ScrollListener callbacks)
	{

		this.callbacks = callbacks;
	}

}

/*
 * Only onScrollChanged passes a value, the vertical scroll offset; the others carry nothing.
 */
package com.ixdedex.widget;

/**
 * What an ObservableScrollView reports as it scrolls and is touched.
 */
public interface ScrollListener
{
	void onScrollChanged(int scrollY);

	void onBottomReached();

	void onDownMotionEvent();

	void onUpOrCancelMotionEvent();
}

/*
 * ViewPager whose swiping can be switched off. When paging is disabled, it neither intercepts nor
 * consumes touches. Paging is enabled at construction.
 */
package com.ixdedex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager
{
	private boolean pagingEnabled;

	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		pagingEnabled = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (pagingEnabled)
			return super.onInterceptTouchEvent(event);

		// Returning false leaves the gesture with the child views instead of starting a page drag.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		if (pagingEnabled)
			return super.onTouchEvent(event);

		return false;
	}

	public void setPagingEnabled(boolean enabled)
	{

		pagingEnabled = enabled;
	}


}

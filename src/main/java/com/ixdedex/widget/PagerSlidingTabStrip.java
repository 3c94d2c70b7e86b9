/*
 * setViewPager builds one equal-width TextView tab per adapter page and registers the strip as the
 * pager's page-change listener. The pager's scroll callbacks then store the current page and swipe
 * fraction, and onDraw turns these into the indicator's position. Each callback is passed on to
 * the delegate after the strip has updated itself.
 */
package com.ixdedex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles, with a line under the
 * current tab. Tapping a tab selects its page; the pager's events are passed on to the listener
 * given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements OnPageChangeListener
{
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	private OnPageChangeListener delegatePageListener;
	private int currentPosition;
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Fills the viewport so the weighted tabs share the visible width instead of shrinking to
		// their text.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the indicator is drawn there.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager)
	{
		this.pager = pager;
		pager.addOnPageChangeListener(this);
		tabsContainer.removeAllViews();
		// The adapter must already be set on the pager. The tabs show its count and titles only as
		// they are at this call.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		currentPosition = pager.getCurrentItem();
	}

	public void setIndicatorColorResource(int resId)
	{
		indicatorPaint.setColor(getResources().getColor(resId));
		invalidate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		delegatePageListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null)
			return;
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// While swiping, the line slides towards the next tab.
		if (next != null && currentPositionOffset > 0f) {
			// Example: tab 0 at 0..100, tab 1 at 100..200 and offset 0.25 give a line from 25 to
			// 125, drawn as a 3 dp band at the bottom.
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		canvas.drawRect(left, getHeight() - 3 * getResources().getDisplayMetrics().density, right, getHeight(), indicatorPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// position is the page at the left of the scroll, so the line moves from it towards
		// position + 1.
		currentPosition = position;
		currentPositionOffset = positionOffset;
		invalidate();
		if (delegatePageListener != null)
			delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position)
	{
		currentPosition = position;
		// Selecting a page clears the swipe fraction, so the line sits exactly under the chosen
		// tab until the next scroll.
		currentPositionOffset = 0f;
		invalidate();
		if (delegatePageListener != null)
			delegatePageListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (delegatePageListener != null)
			delegatePageListener.onPageScrollStateChanged(state);
	}
}

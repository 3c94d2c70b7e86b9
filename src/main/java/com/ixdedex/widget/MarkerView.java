/*
 * Focusable image that forwards drawing, focus gains, D-pad keys and touch drags to a
 * MarkerListener. Left and right presses report a step size that grows while the key keeps
 * repeating, and key up resets the count. Touches report raw screen X positions.
 */
package com.ixdedex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView
{

	private MarkerListener listener;
	private int pressCount;

	public MarkerView(final Context context, final AttributeSet attributes)
	{

		super(context, attributes);
		setFocusable(true);
		pressCount = 0;
		listener = null;
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{

		super.onDraw(canvas);
		if (listener != null)
		{
			listener.markerDraw();
		}
	}

	@Override
	protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previousRect)
	{

		// Only gaining focus is reported; losing focus is not.
		if (gainFocus && listener != null)
		{
			listener.markerFocus(this);
		}
		super.onFocusChanged(gainFocus, direction, previousRect);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{

		// Integer division makes the step grow slowly. A pressCount of 1 or 2 gives step 1, 6
		// gives sqrt(4)=2, and 16 gives sqrt(9)=3.
		++pressCount;
		// Step grows with how long the key has been held
		final int step = (int) Math.sqrt(1 + pressCount / 2);
		if (listener != null)
		{
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				listener.markerLeft(this, step);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				listener.markerRight(this, step);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				listener.markerEnter(this);
				return true;
			}
		}
		// Other keys, and every key while no listener is set, fall back to the ImageView default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event)
	{

		pressCount = 0;
		if (listener != null)
		{
			listener.markerKeyUp();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{

		// A listener must be set before touches arrive. Raw X is in screen coordinates,
		// unaffected by the marker's own movement.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			this.requestFocus();
			listener.markerTouchStart(this, event.getRawX());
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			listener.markerTouchMove(this, event.getRawX());
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			listener.markerTouchEnd(this);
			break;
		}
		}
		// Returning true for every action keeps this view receiving the rest of the gesture.
		return true;
	}

	public void setListener(final MarkerListener markerListener)
	{

		listener = markerListener;
	}
}

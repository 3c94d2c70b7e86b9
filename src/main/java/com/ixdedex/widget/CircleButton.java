/*
 * ImageView drawn over a filled circle with a translucent ring around it. Pressing lightens the
 * fill and animates the ring outward by the stroke width, and releasing animates it back. An
 * ObjectAnimator drives the "animationProgress" property through setAnimationProgress, which
 * redraws. Radii are derived in onSizeChanged from the smaller side, and the color and stroke
 * width can come from the circleColor and circleStrokeWidth attributes.
 */
package com.ixdedex.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ixdedex.ringtonemaker.R;

public class CircleButton extends ImageView
{

	private float animationProgress;
	private ObjectAnimator animator;

	private int centerX;
	private int centerY;
	private int color = 0xff000000;
	private Paint fillPaint;
	private int outerRadius;
	private int pressedColor;
	private int strokeRadius;
	private Paint strokePaint;
	private int strokeWidth;

	public CircleButton(final Context context)
	{

		super(context);
		initView(context, null);
	}

	public CircleButton(final Context context, final AttributeSet attrs)
	{

		super(context, attrs);
		initView(context, attrs);
	}

	public CircleButton(final Context context, final AttributeSet attrs, final int defStyleAttr)
	{

		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	/**
	 * Adds v to each color channel, capped at 255, and keeps alpha. For example, 0xff000000 with v
	 * 10 gives alpha 255 and red, green and blue of 10.
	 */
	private int lighten(int color, int v)
	{

		return Color.argb(Math.min(255, Color.alpha(color)), Math.min(255, Color.red(color) + v), Math.min(255,
				Color.green(color) + v), Math.min(255, Color.blue(color) + v));
	}

	private void animateToPressed()
	{

		// Starting from the current progress keeps an interrupted release smooth. The end value is
		// the stroke width in pixels.
		animator.setFloatValues(animationProgress, strokeWidth);
		animator.start();
	}

	private void animateToReleased()
	{

		// Starts from the current progress, so a quick tap shrinks the ring from where it is.
		animator.setFloatValues(animationProgress, 0.0F);

		animator.start();
	}

	private void initView(final Context context, final AttributeSet attrs)
	{

		setFocusable(true);

		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		setClickable(true);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);

		// 4 dp is 8 px at density 2.0. A styled attribute can override it.
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());

		int c = 0xff000000;

		if (attrs != null)
		{

			final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
			c = styledAttrs.getColor(R.styleable.CircleButton_circleColor, 0xff000000);
			// getDimension returns pixels, and the dp-based default is kept when the attribute is
			// absent.
			strokeWidth = (int) styledAttrs.getDimension(R.styleable.CircleButton_circleStrokeWidth, strokeWidth);
			styledAttrs.recycle();
		}

		setColor(c);
		strokePaint.setStrokeWidth(strokeWidth);

		final int longAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);

		// The property name must match getAnimationProgress and setAnimationProgress. The 0-to-0
		// values are placeholders that each animateTo method replaces before starting.
		animator = ObjectAnimator.ofFloat(this, "animationProgress", 0.0F, 0.0F);

		animator.setDuration(longAnimTime);

	}

	public float getAnimationProgress()
	{

		return animationProgress;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		// The ring's radius grows from strokeRadius up to strokeRadius plus strokeWidth as the
		// press animation runs. The fill circle stays inside it.
		canvas.drawCircle(centerX, centerY, strokeRadius + animationProgress, strokePaint);
		canvas.drawCircle(centerX, centerY, outerRadius - strokeWidth, fillPaint);

		// The image is drawn after the circles, so it appears on top of them.
		super.onDraw(canvas);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{

		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2;
		centerY = h / 2;

		outerRadius = Math.min(w, h) / 2;
		// Example: a 100x80 view with strokeWidth 8 gives outerRadius 40, strokeRadius 40-8-4=28
		// and fill radius 32. The 8-pixel ring spans 24 to 32 at rest and 32 to 40 when fully
		// pressed, reaching the view's edge.
		strokeRadius = outerRadius - strokeWidth - strokeWidth / 2;
	}

	public void setAnimationProgress(float animationProgress)
	{

		this.animationProgress = animationProgress;
		invalidate();
	}

	public void setColor(int c)
	{

		color = c;
		pressedColor = lighten(c, 10);

		fillPaint.setColor(color);
		strokePaint.setColor(color);
		// The alpha is set after setColor because setColor also replaces the alpha. 75 out of 255
		// makes the ring translucent.
		strokePaint.setAlpha(75);
		invalidate();

	}

	@Override
	public void setPressed(boolean pressed)
	{

		super.setPressed(pressed);

		// fillPaint is assigned only in initView, so the check skips calls that arrive before it.
		if (this.fillPaint != null) this.fillPaint.setColor(pressed ? pressedColor : color);

		if (pressed) animateToPressed();
		else animateToReleased();

	}
}

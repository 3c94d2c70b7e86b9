/*
 * setAudioFile records the largest gain, and the setters store the selection and playback pixels;
 * onDraw reads all of these and draws one vertical line per pixel column. The conversions map
 * pixels to time or frames through the view width, so they hold only after layout has given a
 * non-zero width.
 */
package com.ixdedex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixdedex.audio.AudioFile;

/**
 * Draws an AudioFile's frame gains across the whole width, the selection in another colour and
 * the playing position as a line. Positions are pixels from the left edge: 0 is the file's start,
 * the width its end.
 */
public class WaveformView extends View
{

	private final Paint wavePaint = new Paint();
	private final Paint selectedPaint = new Paint();
	private final Paint playbackPaint = new Paint();
	private AudioFile audioFile;
	/**
	 * Starts at 1 so the division in onDraw never divides by zero. Each file can raise it, and
	 * nothing lowers it.
	 */
	private int maxGain = 1;
	private int selectionStart;
	private int selectionEnd;
	private int playbackPos = -1;

	public WaveformView(final Context context, final AttributeSet attrs)
	{

		super(context, attrs);
		wavePaint.setColor(0xff9e9e9e);
		selectedPaint.setColor(0xff00897b);
		playbackPaint.setColor(0xfff57c00);
	}

	public void setAudioFile(AudioFile file)
	{

		audioFile = file;
		for (int gain : file.getFrameGains())
		{
			maxGain = Math.max(maxGain, gain);
		}
		invalidate();
	}

	/**
	 * Selected pixels, start inclusive and end exclusive.
	 */
	public void setSelection(int start, int end)
	{

		selectionStart = start;
		selectionEnd = end;
		invalidate();
	}

	/**
	 * The playing position in pixels; negative hides the line.
	 */
	public void setPlayback(int pos)
	{

		playbackPos = pos;
		invalidate();
	}

	public int maxPos()
	{

		return getWidth();
	}

	private double seconds()
	{

		// Example: 1000 frames of 441 samples at 44100 Hz give 10 s.
		return (double) audioFile.getNumFrames() * audioFile.getSamplesPerFrame() / audioFile.getSampleRate();
	}

	/**
	 * Rounds to the nearest pixel: for a 10 s file 400 px wide, 2.5 s gives 100.
	 */
	public int secondsToPixels(double seconds)
	{

		return (int) (seconds * getWidth() / seconds() + 0.5);
	}

	public int millisecsToPixels(int msecs)
	{

		return secondsToPixels(msecs / 1000.0);
	}

	public double pixelsToSeconds(int pixels)
	{

		return pixels * seconds() / getWidth();
	}

	public int pixelsToMillisecs(int pixels)
	{

		return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
	}

	/**
	 * The frame under a pixel: the width gives the frame count.
	 */
	public int pixelsToFrames(int pixels)
	{

		// The long product avoids int overflow, and a zero width makes this integer division throw
		// ArithmeticException. Example: 100 px of 400 over 1000 frames is frame 250.
		return (int) ((long) pixels * audioFile.getNumFrames() / getWidth());
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{

		super.onDraw(canvas);
		if (audioFile == null)
		{
			return;
		}
		int[] gains = audioFile.getFrameGains();
		int width = getWidth();
		int middle = getHeight() / 2;
		for (int x = 0; x < width; x++)
		{
			// Each column takes the frame at its proportional index, scaled so that maxGain
			// reaches half the height. The +1 keeps a silent frame one pixel tall.
			int h = gains[(int) ((long) x * gains.length / width)] * middle / maxGain;
			canvas.drawLine(x, middle - h, x, middle + h + 1,
					x >= selectionStart && x < selectionEnd ? selectedPaint : wavePaint);
		}
		if (playbackPos >= 0)
		{
			canvas.drawLine(playbackPos, 0, playbackPos, getHeight(), playbackPaint);
		}
	}
}

/*
 * Touch callbacks carry an x coordinate, the key moves carry a step size, and the rest carry only
 * the marker or nothing at all.
 */
package com.ixdedex.widget;

/**
 * Told by a MarkerView when it is touched, focused, moved with the d-pad or drawn.
 */
public interface MarkerListener
{

	void markerTouchStart(MarkerView marker, float x);

	void markerTouchMove(MarkerView marker, float x);

	void markerTouchEnd(MarkerView marker);

	void markerFocus(MarkerView marker);

	/**
	 * @param step pixels to move, growing while the key is held
	 */
	void markerLeft(MarkerView marker, int step);

	void markerRight(MarkerView marker, int step);

	void markerEnter(MarkerView marker);

	void markerKeyUp();

	void markerDraw();
}

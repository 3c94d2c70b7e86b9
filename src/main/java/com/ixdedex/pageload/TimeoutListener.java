/*
 * Callback that PageLoadTask calls when a page fails to load in time.
 */
package com.ixdedex.pageload;

public interface TimeoutListener
{

	public void onTimeout();
}

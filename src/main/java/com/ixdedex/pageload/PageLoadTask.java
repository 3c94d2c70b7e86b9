/*
 * Waits in the background until a page is reported fully loaded or gives up after a minute. The
 * caller writes the public progress field from another thread and may call stopWaiting to end the
 * wait early. onPreExecute records the start time before doInBackground polls every half second
 * against it. A timeout result calls the listener's onTimeout on the UI thread.
 */
package com.ixdedex.pageload;

import android.os.AsyncTask;
import android.text.format.Time;

public class PageLoadTask extends AsyncTask
{

	private Time startTime = new Time();
	private Time currentTime = new Time();
	private volatile Boolean done = false;
	public volatile int progress = 0;
	TimeoutListener listener;

	public PageLoadTask(final TimeoutListener listener)
	{

		this.listener = listener;
	}

	protected String waitForPage(Void... v)
	{

		while (!done)
		{

			try
			{

				Thread.sleep(500);
			}
			catch (final Exception ignored)
			{

			}

			currentTime.setToNow();

			// The timeout only applies while progress is at most 50. For example, progress 40
			// after 61 seconds returns the timeout, while progress 60 keeps the loop running until
			// progress reaches 100 or stopWaiting is called.
			if (progress <= 50 && currentTime.toMillis(true) - startTime.toMillis(true) > 60000)
				return "CONNECTION_TIMEOUT";

			else if (progress == 100)
				done = true;
		}

		return "PAGE_LOADED";
	}

	public void stopWaiting()
	{

		done = true;
	}

	protected void handleResult(String result)
	{

		if ("CONNECTION_TIMEOUT".equalsIgnoreCase(result))
			listener.onTimeout();
		else if ("PAGE_LOADED".equalsIgnoreCase(result))
		{

		}

	}

	@Override
	protected Object doInBackground(Object... params)
	{

		return waitForPage();
	}

	@Override
	protected void onPostExecute(Object result)
	{

		handleResult((String) result);
	}

	@Override
	protected void onPreExecute()
	{

		super.onPreExecute();
		startTime.setToNow();
	}

}

/*
 * Runs one file download per intent on the IntentService worker thread. It uses the stored API
 * token, or a freshly fetched one when none is stored.
 */
package com.ixdedex.service;

import android.app.IntentService;
import android.content.Intent;

import com.ixdedex.network.HttpUtils;
import com.ixdedex.network.UserAccount;

public class DownloadService extends IntentService
{

	public DownloadService()
	{

		super("DownloadService");

	}

	@Override
	protected void onHandleIntent(final Intent intent)
	{

		String apiToken = "";
		try
		{

			final UserAccount userAccount = new UserAccount(this);
			apiToken = userAccount.getApiToken();

			// Failures here are ignored, and the download goes ahead with an empty token.
			if (apiToken.equals("")) apiToken = HttpUtils.fetchApiToken();

		}
		catch (final Exception ignored)
		{

		}

		HttpUtils.downloadFile(intent, apiToken);

		stopSelf();
	}
}

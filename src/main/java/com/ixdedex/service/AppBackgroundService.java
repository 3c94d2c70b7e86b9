/*
 * Downloads the file described by the intent. When the download returns 8500, it saves that file's
 * path as the app background and deletes the previous background file. The API token comes from
 * the stored account, or is fetched when none is stored.
 */
package com.ixdedex.service;

import android.app.IntentService;
import android.content.Intent;

import com.ixdedex.network.HttpUtils;
import com.ixdedex.network.UserAccount;

import java.io.File;

public class AppBackgroundService extends IntentService
{

	public AppBackgroundService()
	{

		super("AppBackgroundService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		UserAccount userAccount = null;
		String apiToken = "";

		try
		{

			userAccount = new UserAccount(this);
			apiToken = userAccount.getApiToken();

			// An empty stored token triggers a fetch. Any exception leaves the token empty and may
			// leave userAccount null, but the download is still attempted.
			if (apiToken.equals("")) apiToken = HttpUtils.fetchApiToken();

		}
		catch (final Exception ignored)
		{

		}

		final int response = HttpUtils.downloadFile(intent, apiToken);
		if (response == 8500 && userAccount != null)
		{

			final String filepath = intent.getStringExtra("filepath");
			String previousBackgroundPath = userAccount.getAppBackground();
			// Nothing is deleted when no previous path is stored or the path is "default".
			if (!previousBackgroundPath.equals("") && !previousBackgroundPath.equalsIgnoreCase("default"))
			{
				final File previousBackgroundFile = new File(previousBackgroundPath);
				if (previousBackgroundFile.exists()) previousBackgroundFile.delete();

			}

			userAccount.saveAppBackground(filepath);
		}

		stopSelf();
	}
}

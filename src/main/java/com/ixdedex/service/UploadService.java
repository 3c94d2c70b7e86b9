/*
 * Uploads a file and form fields, taken from a serialized map in the intent, as a multipart
 * request. Progress and outcome are shown in a single notification with id 0. onHandleIntent
 * creates the notification objects first, then upload posts to a URL built from the map's "type"
 * entry and parses the JSON reply. A "status" of "error" shows the server's message, any other
 * reply shows success, and any exception shows a generic error text.
 */
package com.ixdedex.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ixdedex.base.MainActivity;
import com.ixdedex.network.MultipartUploader;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class UploadService extends IntentService
{

	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;

	public UploadService()
	{

		super("UploadService");
	}

	public void upload(final Map data, final String token) throws IOException
	{

		final String charset = "UTF-8";

		// The type is URL-encoded so it forms a single path segment. The map must hold String
		// values for "type" and "filePath".
		final String requestURL = "https://api.tonewave.example/" + URLEncoder.encode((String) data.get("type"), charset) + "/upload";
		final MultipartUploader multipart = new MultipartUploader(requestURL, charset, token);

		// The uploader receives the same manager and builder, so both must exist before upload
		// runs; onHandleIntent creates them first.
		multipart.setNotification(notificationManager, notificationBuilder);

		// Every entry, including type and filePath, is sent as a form field, and each value is
		// cast to String.
		for (final Object key : data.keySet())
			multipart.addFormField((String) key, (String) data.get(key));

		multipart.addFilePart("uploadfile", new File((String) data.get("filePath")));

		final Map response = multipart.finish();
		final String responseBody = (String) response.get("response");

		final Map<String, String> jsonResponse = MainActivity.objectMapper.readValue(responseBody, Map.class);

		if (jsonResponse != null && jsonResponse.get("status").equals("error"))
		{
			notificationBuilder.setContentText(jsonResponse.get("message"));
			// Progress (0, 0, false) removes the progress bar from the notification.
			notificationBuilder.setProgress(0, 0, false);

			notificationManager.notify(0, notificationBuilder.build());
		}
		else
		{

			notificationBuilder.setContentText("File uploaded successfully.");
			notificationBuilder.setProgress(0, 0, false);

			notificationManager.notify(0, notificationBuilder.build());
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{

		final String token = intent.getStringExtra("token");
		final Map data = (Map) intent.getSerializableExtra("data");

		try
		{

			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(this);
			notificationBuilder.setContentTitle("Tonewave Upload").setContentText("Upload in progress")
					.setSmallIcon(android.R.drawable.ic_menu_upload).setProgress(100, 0, false);

			// The notification is posted before the upload starts so that the uploader has an
			// existing notification to update.
			notificationManager.notify(0, notificationBuilder.build());

			upload(data, token);
		}
		catch (final Exception e)
		{

			e.printStackTrace();

			notificationBuilder.setContentText("An error occurred during upload.");
			notificationBuilder.setProgress(0, 0, false);

			notificationManager.notify(0, notificationBuilder.build());
		}

		stopSelf();
	}

}

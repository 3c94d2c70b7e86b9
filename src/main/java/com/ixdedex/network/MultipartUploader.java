package com.ixdedex.network;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat.Builder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This utility class provides an abstraction layer for sending multipart HTTP
 * POST requests to a web server.
 *
 */
public class MultipartUploader {
	private final String boundary;
    private HttpURLConnection connection;
	private OutputStream outputStream;
	private PrintWriter writer;
	private String charset;
    private NotificationManager notificationManager;
    private Builder notificationBuilder;

	/**
	 * This constructor initializes a new HTTP POST request with content type
	 * is set to multipart/form-data
     *
	 */
	public MultipartUploader(String requestURL, String charset, String token)
			throws IOException {

		// Part headers and form values are encoded in this charset. The boundary comes from the
		// clock. http.keepAlive is a process-wide property, so it affects every HTTP connection in
		// the process.
		this.charset = charset;
		
		// creates a unique boundary based on time stamp
		boundary = "===" + System.currentTimeMillis() + "===";

        // Don't preserve the connection
        System.setProperty("http.keepAlive", "false");

		URL url = new URL(requestURL);
		connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so a 3xx reply reaches finish as a non-OK status and throws
        // IOException.
        connection.setInstanceFollowRedirects(false);
        connection.setUseCaches(false);
		// Requesting output makes HttpURLConnection send a POST instead of a GET.
		connection.setDoOutput(true); // indicates POST method
		connection.setDoInput(true);

        // Streams the body in 4096-byte chunks, so the total size need not be known in advance and
        // the body is not buffered whole in memory.
        connection.setChunkedStreamingMode(4096);

		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "Ringmaker Android App");

		// User token to be used to authenticate
        if(token!=null && !token.equals("")) {
		    connection.setRequestProperty("Authorization", "Bearer " + token);
        }

		// Opens the connection. Request headers cannot change after this, so every property must
		// be set above.
		outputStream = connection.getOutputStream();

		// Auto-flush applies only to println, printf and format, not append, hence the explicit
		// flush calls.
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
				true);
	}


	/**
	 * Completes the request and receives response from the server.
	 * 
	 * @return a map with the response cookies under "cookie" and the response
	 *         body under "response" in case the server returned status OK,
	 *         otherwise an exception is thrown.
     *
	 */
	public Map finish() throws IOException {

        Map resultMap = new HashMap();

		// The last part already ends with its CRLF, so the closing "--boundary--" delimiter
		// follows directly. Closing writer also closes outputStream, which completes the body
		// before the response is read.
		writer.append("--" + boundary + "--").append("\r\n");
		writer.close();

		// checks server's status code first
		int status = connection.getResponseCode();

		if (status == HttpURLConnection.HTTP_OK) {

            // Starts at 1 because index 0 is the status line, whose null key would end the loop at
            // once.
            int n = 1;

            // Create a list to hold all Cookies sent in the response header
            List<String> cookies = new ArrayList<String>();
            String headerName;

            // Iterate over the headers and capture all Cookies set in the response
            while ((headerName = connection.getHeaderFieldKey(n)) != null) {
                if (headerName.equals("Set-Cookie")) {
                    String cookie = connection.getHeaderField(n);
                    cookies.add(cookie);
                }
                n++;
            }
            resultMap.put("cookie", cookies);

            // Read the response body from the connection
            BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line terminators, so lines are joined without breaks. They are
			// decoded with the default charset.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			connection.disconnect();

            // Add the response data from the server to the map
            resultMap.put("response", sb.toString());

		} else {
			// Any status other than 200 throws, including 201 and redirects.
			connection.disconnect();
			throw new IOException("Server returned non-OK status: " + status);
		}

        return resultMap;
	}


    /**
     * Sets a notification to show on this uploader FilePart
     * @param notificationManager
     * @param notificationBuilder
     */
    public void setNotification(NotificationManager notificationManager, Builder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
        this.notificationManager = notificationManager;
    }


	/**
	 * Adds a upload file section to the request
	 * 
	 * @param fieldName
	 *            name attribute in <input type="file" name="..." />
     *
	 * @param uploadFile
	 *            a File to be uploaded
	 */
	public void addFilePart(String fieldName, File uploadFile)
			throws IOException {
		String fileName = uploadFile.getName();
		writer.append("--" + boundary).append("\r\n");
		writer.append(
				"Content-Disposition: form-data; name=\"" + fieldName
						+ "\"; filename=\"" + fileName + "\"")
				.append("\r\n");
		writer.append(
				"Content-Type: "
						+ URLConnection.guessContentTypeFromName(fileName))
				.append("\r\n");
		writer.append("Content-Transfer-Encoding: binary").append("\r\n");
		writer.append("\r\n");
		// writer must be flushed before raw bytes go to outputStream, or the part headers could
		// land after the file data.
		writer.flush();

        long fileLength = uploadFile.length();

		FileInputStream inputStream = new FileInputStream(uploadFile);
		byte[] buffer = new byte[4096];
		int bytesRead = -1;
        int workedTotal = 0;
		try {
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
				outputStream.flush();

	            // Show the upload progress in the notification
	            workedTotal += bytesRead;
	            try {
	                // Multiplying as a long keeps large byte counts from overflowing int before the
	                // division. E.g. 2,000,000 of 8,000,000 bytes gives 25. An empty file never enters
	                // this loop.
	                int displayWorked = (int) (workedTotal * 100L / fileLength);
	                if(notificationManager!=null && notificationBuilder!=null) {
	                    notificationBuilder.setProgress(100, displayWorked, false);
	                    // Id 0 makes each update replace the same notification.
	                    notificationManager.notify(0, notificationBuilder.build());
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

			}
		} finally {
			inputStream.close();
		}

		// The CRLF ends the file data before the next boundary line.
		writer.append("\r\n");
		writer.flush();
	}


	/**
	 * Adds a form field to the request
	 * 
	 * @param name
	 *            field name
	 * @param value
	 *            field value
	 */
	public void addFormField(String name, String value) {
		writer.append("--" + boundary).append("\r\n");
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
				.append("\r\n");
		writer.append("Content-Type: text/plain; charset=" + charset).append(
				"\r\n");
		writer.append("\r\n");
		// The value must end with CRLF before the next boundary line.
		writer.append(value).append("\r\n");
		writer.flush();
	}
}

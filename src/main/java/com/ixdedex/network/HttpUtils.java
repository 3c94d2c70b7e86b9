/*
 * Static helpers for the app's network and media code: MediaStore audio cursors, HTTP GET and JSON
 * POST calls with an optional bearer token, a file download that reports progress through a
 * ResultReceiver, and small conversions for pixels, hex strings and file names. Every HTTP method
 * here starts from createConnection, which opens the connection and sets a 20-second connect
 * timeout. Callers then add headers, and only a 200 status leads to the body being read. Headers
 * must be set before getResponseCode is called, because that call opens the connection. Most
 * methods print failures and return an empty string, null or an error code rather than throwing.
 */
package com.ixdedex.network;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpUtils {
	
	/**
	 * Projection for the internal audio query. The last entry is not a column name but the
	 * internal content URI wrapped in double quotes, passed as an extra expression after the
	 * ordinary media columns.
	 */
	public static final String[] internalAudioColumns = new String[] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC,
		"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
	};

    /**
     * Same projection as internalAudioColumns, but the trailing quoted expression is the external
     * content URI.
     */
    public static final String[] externalAudioColumns = new String[] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC,
		"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
	};

    /**
     * Image projection; like the audio arrays, it ends with the quoted content URI of its own
     * collection.
     */
    public static final String[] internalImageColumns = new String[] {
		MediaStore.Images.ImageColumns._ID,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.TITLE,
        MediaStore.Images.ImageColumns.DISPLAY_NAME,
        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
        "\"" + MediaStore.Images.Media.INTERNAL_CONTENT_URI + "\""
	};

    public static final String[] externalImageColumns = new String[] {
		MediaStore.Images.ImageColumns._ID,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.TITLE,
        MediaStore.Images.ImageColumns.DISPLAY_NAME,
        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
        "\"" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "\""
	};

	/**
	 * Queries the internal audio collection, filtering with clause and selectionArgs and sorting
	 * by title_key. A null activity returns null before any query is made. The caller owns the
	 * returned cursor and must close it, and ContentResolver.query may itself return null.
	 */
	public static Cursor queryInternalAudio(Activity activity, String clause, String[] selectionArgs) {
		if(activity == null) {
			return null;
		}

		Uri queryContent = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		
		Cursor result = activity.getContentResolver().query(
				queryContent, internalAudioColumns, clause, selectionArgs, "title_key");
		
		return result;
		
	}

	/**
	 * Works like queryInternalAudio but on the external collection, and it has no null check on
	 * activity.
	 */
	public static Cursor queryExternalAudio(Activity activity, String clause, String[] selectionArgs) {
		Uri queryContent = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		
		Cursor result = activity.getContentResolver().query(
				queryContent, externalAudioColumns, clause, selectionArgs, "title_key");
		return result;
	}

	/**
	 * Reads the whole body of a 200 response as a string and returns "" for any other status. The
	 * finally block always disconnects, so the connection cannot be reused after this call. IO
	 * failures are printed and then rethrown to the caller.
	 */
	public static String readResponseBody(HttpURLConnection urlConnection, String apiToken) throws IOException {
		String bodyString = "";
		try {
			InputStream in = getResponseStream(urlConnection, apiToken);
			// getResponseStream returns null both for a non-200 status and for a null connection;
			// either case yields the empty body.
			if(in == null) {
				return bodyString;
			}
			BufferedReader r = new BufferedReader(new InputStreamReader(in));
			if (r != null) {
				int ch = 0;
				while ((ch = r.read()) != -1) {
					bodyString += (char) ch;
				}
			}
			if(r != null) {
				r.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return bodyString;
	}

	/**
	 * Adds a bearer Authorization header when apiToken is non-empty, then triggers the request
	 * with getResponseCode. It returns the input stream only on 200 and null otherwise. The header
	 * must be set before getResponseCode, since setting it after the connection is open throws
	 * IllegalStateException. The caller owns the returned stream and must disconnect the
	 * connection.
	 */
	public static InputStream getResponseStream(HttpURLConnection urlConnection, String apiToken) throws IOException {
		InputStream in = null;
		if (urlConnection != null) {
			if(apiToken != null && !apiToken.equals("")) {
				urlConnection.setRequestProperty("Authorization", "Bearer " + apiToken);
			}
			try {
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = urlConnection.getInputStream();

				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}

		return in;
	}

	/**
	 * Opens a connection for any URL scheme without sending anything. Only the connect timeout is
	 * set here, 20 * 1000 = 20000 ms. Callers cast the result to HttpURLConnection, so they must
	 * pass http or https URLs.
	 */
	public static URLConnection createConnection(String urlString) throws IOException {
		URL url = new URL(urlString);
		Proxy proxy = null;

		URLConnection conn;
		if (proxy == null) {
			conn = url.openConnection();
		} else {
			conn = url.openConnection(proxy);
		}
		
		conn.setRequestProperty("http.keepAlive", "false");
        conn.setRequestProperty("charset", "utf-8");
		conn.setConnectTimeout(20 * 1000);
		return conn;
	}

	/**
	 * POSTs map as a JSON object with optional bearer authentication and returns the response
	 * body. It returns "" on a non-200 status or on any exception, since failures are printed and
	 * swallowed, so callers cannot tell an error from an empty body.
	 */
	public static String postJson(String strUrl, HashMap map, String apiToken) {
		String result = "";
		HttpURLConnection connection = null;

		try {
			connection = (HttpURLConnection) createConnection(strUrl);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("charset", "utf-8");
			if (apiToken != null && !apiToken.equals("")) {
				connection.setRequestProperty("Authorization", "Bearer " + apiToken);
			}

			JSONObject parameters = new JSONObject(map);

			// Writing to the output stream starts the request, so every header above must already
			// be set; the body is encoded explicitly as UTF-8 bytes.
			DataOutputStream wr = new DataOutputStream (connection.getOutputStream());
			wr.write(parameters.toString().getBytes("UTF-8"));
			wr.flush();
			wr.close();

			// Read the body only on HTTP 200
			BufferedReader r = null;
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				r = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				if(r != null){
					int ch = 0;
					StringBuilder sb = new StringBuilder();
					while ((ch = r.read()) != -1) {
						sb.append((char) ch);
					}
					result = sb.toString();
				}
			}
			if(r != null) {
				r.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Downloads the url extra to the filepath extra and returns 8500 on success or 5000 on
	 * failure. If a receiver extra is present, it gets code 8344 with a percentage for each chunk,
	 * 8500 with the file path when finished, or 5000 with the exception message. A non-200 status
	 * returns 5000 without notifying the receiver.
	 */
	public static int downloadFile(Intent intent, String apiToken) {
	    String fileUrl = intent.getStringExtra("url");
	    String filePath = intent.getStringExtra("filepath");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        int callbackCode = 5000;
        Bundle data;
        try {
            URLConnection connection = createConnection(fileUrl);
                connection.setRequestProperty("User-Agent", "MediaPortal Android App");
		        connection.setRequestProperty("Referer", "http://m.mediaportal.example/android_app/site/index");

	        if(apiToken != null && !apiToken.equals("")) {
		        connection.setRequestProperty("Authorization", "Bearer " + apiToken);
	        }

	        int fileLength = connection.getContentLength();

            // download the file
	        if(((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Content length is -1 when the server sends none; 500 becomes the divisor
                // instead, so progress is not meaningful in that case.
                if(fileLength == -1) {
                    fileLength = 500;
                }

	            InputStream input = new BufferedInputStream(connection.getInputStream());

	            OutputStream output = new FileOutputStream(filePath);
	 
	            byte[] buffer = new byte[1024];
	            long total = 0;
	            int count;

	            int progress;

	            try {
	                while ((count = input.read(buffer)) != -1) {
	                    total += count;

                        if(receiver != null) {
                            // Percentage of bytes read so far. For example, a fileLength of 2048
                            // and a first 1024-byte chunk give 1024 * 100 / 2048 = 50. The long
                            // arithmetic keeps total * 100 from overflowing on large files.
                            progress = (int)(total * 100 / fileLength);
                            data = new Bundle();
                            data.putInt("progress", progress);
                            receiver.send(8344, data);
                        }

	                    // write data to file
	                    output.write(buffer, 0, count);
	                }

	                output.flush();
	            } finally {
	                // Both streams are closed even when a read or write fails; the exception then
	                // reaches the outer catch and produces 5000.
	                output.close();
	                input.close();
	            }

                callbackCode = 8500;
                if(receiver != null) {
                    data = new Bundle();
                    data.putString("filepath", filePath);
                    receiver.send(8500, data);
                }
	        }else {
				callbackCode = 5000;
	        }
        } catch (Exception e) {
            e.printStackTrace();
			callbackCode = 5000;
            if(receiver != null) {
                data = new Bundle();
                data.putString("error", e.getMessage());
                receiver.send(callbackCode, data);
            }
        }
		return callbackCode;
	}

	/**
	 * Uses scaledDensity, which includes the user's font-size setting, so text sizes follow that
	 * preference.
	 */
	public static float spToPx(Resources res, float sp) {
		DisplayMetrics display = res.getDisplayMetrics();
		return sp * display.scaledDensity;
	}

	public static float dpToPx(Resources res, float dp){
		float scale = res.getDisplayMetrics().density;
		// The added 0.5 makes a later int cast round to nearest; for example, 10 dp at density 1.5
		// gives 15.5, which casts to 16.
		return dp * scale + 0.5f;
	}

    /**
     * Returns the host address of the first non-loopback address found while walking every
     * interface, which may be IPv6 depending on enumeration order. Any exception, or finding no
     * such address, gives "".
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                    	return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        } 
        return "";
    }

	/**
	 * Builds a path for a new file in the folder chosen by category and creates that folder if
	 * needed. Categories 0, 2, 3, 4, 5, 6 and 1000 each map to their own folder, and every other
	 * value, including 1, goes to the music folder. Returns null if all 100 candidate names are
	 * taken.
	 */
	public static String createFilePath(int category, CharSequence title, String extension){
		String path = "";
        
        switch(category) {
	    	case 0: 
	        	path = Environment.getExternalStorageDirectory().getPath() + "/"+Environment.DIRECTORY_RINGTONES;
	        	break;
	    	case 2:
	        	path = Environment.getExternalStorageDirectory().getPath() + "/"+Environment.DIRECTORY_ALARMS;
	        	break;
	    	case 3:
	        	path = Environment.getExternalStorageDirectory().getPath() + "/"+Environment.DIRECTORY_NOTIFICATIONS;
	        	break;
			case 4:
				path = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_PICTURES;
				break;
            case 5:
                path = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS;
                break;
            case 6:
                path = Environment.getExternalStorageDirectory().getPath() + "/Wallpapers";
                break;
            case 1000:
                path = Environment.getExternalStorageDirectory().getPath() + "/mediaportal/temp";
                break;
	    	default:
				path = Environment.getExternalStorageDirectory().getPath() + "/"+Environment.DIRECTORY_MUSIC;
		}
       
        File dir = new File(path);
        dir.mkdirs();
        // If mkdirs failed and the folder still does not exist, the file goes directly in the
        // external storage root.
        if (!dir.isDirectory()) {
        	path = Environment.getExternalStorageDirectory().getPath();
        }
        
        String sourceString = "";
        // Keeps only letters and digits, so a title of "My Song!" becomes "MySong". A title with
        // none of them leaves just the extension as the name.
        for (int i = 0; i < title.length(); i++) {
            char c = title.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sourceString += c;
			}
		}

		// Try numbered names until one that cannot be opened (does not exist) is found
		for (int i = 0; i < 100; i++) {
            String filename = "";
            if (i > 0) {
                filename = path + "/" + sourceString + i + extension;
			}else{
				filename = path + "/" + sourceString + extension;
			}
			File f = new File(filename);
			try {
				new RandomAccessFile(f, "r").close();
			} catch (Exception ex) {
				return filename;
			}
		}
		return null;
	}

    /**
     * Returns the text from the last dot onward, so "a.b.mp3" gives ".mp3". With no dot,
     * lastIndexOf gives -1 and substring throws, as it does for a null str, and either case leaves
     * "".
     */
    public static String getFileExtension(String str){
        String ext = "";
        try {
            ext = str.substring(str.lastIndexOf('.'), str.length());
        }catch (Exception ex) {
        }
        return ext;
    }

    /**
     * An empty array returns false rather than true; {0, 0} returns true and {0, 3} returns false.
     */
    public static boolean allZero(int[] a) {
        if (a.length < 1) {
            return false;
        }
        for (int i : a) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests a token with no Authorization header, because the empty token skips it in
     * getResponseStream. The whole response body is taken as the token, and a non-200 status or
     * any exception gives "".
     */
    public static String fetchApiToken() {
        String apiToken = "";
        HttpURLConnection urlConnection = null;
        String strUrl = "https://api.mediaportal.example/site/api_token";

        try {
            urlConnection = (HttpURLConnection) createConnection(strUrl);
            apiToken = readResponseBody(urlConnection, "");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return apiToken;
    }

    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Writes each byte as two uppercase hex digits, high nibble first. The & 0xff turns a negative
     * byte such as -1 into 255, which becomes "FF"; 10 becomes "0A".
     */
    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xff;
            chars[j * 2] = HEX_DIGITS[v >>> 4];
            chars[j * 2 + 1] = HEX_DIGITS[v & 0x0f];
        }
        return new String(chars);
    }
}

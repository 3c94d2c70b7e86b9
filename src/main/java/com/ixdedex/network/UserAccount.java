/*
 * Keeps the signed-in user's details, an API token with a 30-day expiry, a background value and a
 * save counter in one private SharedPreferences file, and wraps the account web calls. Instance
 * methods share a single Editor taken in the constructor, and each write ends with a synchronous
 * commit. The static calls go through HttpUtils and parse replies with MainActivity.objectMapper.
 * They always return a map: the parsed reply, or one with status "error" and a generic message
 * when anything throws.
 */
package com.ixdedex.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdedex.base.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UserAccount {

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Context context;
	/**
	 * Public and mutable; a change affects only instances constructed afterwards.
	 */
	public static int mode = Context.MODE_PRIVATE;
	
	public UserAccount(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("IxdedexPref", mode);
    	editor = prefs.edit();
	}

	public int getSaveCount() {
		return prefs.getInt("edit_times", 0);
	}

	public void updateSaveCount(int times) {
		editor.putInt("edit_times", times);
		editor.commit();
	}

	/**
	 * Sends a GET with the bearer token and parses the body into a map. A non-200 status leaves
	 * the stream null for the mapper. The result is cast to HashMap, so a Map of another class
	 * throws ClassCastException and takes the error path. The connection is always disconnected.
	 */
	public static HashMap getProfile(String apiToken) {
		HashMap hashMap = new HashMap();
		HttpURLConnection urlConnection = null;

		try {
			urlConnection = (HttpURLConnection) HttpUtils
					.createConnection("https://api.mediaportal.example/user/profile");
			InputStream in = HttpUtils.getResponseStream(urlConnection, apiToken);

			Object obj = MainActivity.objectMapper
					.readValue(in, Map.class);

			if (obj != null) {
				hashMap = (HashMap) obj;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			hashMap.put("status", "error");
			hashMap.put("message", "Error occurred, please try again later.");
		} finally {
			if(urlConnection != null){
				urlConnection.disconnect();
			}
		}

		return hashMap;
	}

	/**
	 * All five values are written in one commit, so readers see either the old set or the new one.
	 */
	public void saveUser(String username, String userToken, String userid, String email, String usericon) {
		editor.putString("userid", userid);
		editor.putString("username", username);
		editor.putString("usericon", usericon);
		editor.putString("email", email);
		editor.putString("user_token", userToken);
		editor.commit();
	}

	/**
	 * Missing keys appear in the map with null values, not as absent keys.
	 */
	public HashMap getUserInfo(){
		HashMap hashMap = new HashMap();

		hashMap.put("userid", prefs.getString("userid", null));
		hashMap.put("username", prefs.getString("username", null));
		hashMap.put("usericon", prefs.getString("usericon", null));
		hashMap.put("email", prefs.getString("email", null));
		hashMap.put("user_token", prefs.getString("user_token", null));

		return hashMap;
	}

	/**
	 * An empty token is ignored, so an earlier token and its expiry stay in place. Otherwise the
	 * expiry is set to now plus 30 days, which is 2592000000 ms.
	 */
	public void saveApiToken(String apiToken) {
		if(!apiToken.equals("")) {
			editor.putString("api_token", apiToken);
			editor.putLong("api_token_expired_date", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));
			editor.commit();
		}
	}

	/**
	 * Removes only the identity fields; the API token, save count and background survive a logout.
	 */
	public void clearUser() {
		editor.remove("user_token");
		editor.remove("userid");
		editor.remove("username");
		editor.remove("usericon");
		editor.remove("email");
		editor.commit();
	}

	public void saveAppBackground(String appBackground) {
		if(!"".equals(appBackground)) {
			editor.putString("app_background", appBackground);
			editor.putLong("app_background_expired_date", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(5));
			editor.commit();
		}
	}

	
	/**
	 * Logged-in state depends only on a non-empty user_token.
	 */
	public boolean isLoggedIn(){
		String userAuth = prefs.getString("user_token", "");
		return !userAuth.equals("");
	}
	
	public String getUserToken(){
		return prefs.getString("user_token", "");
	}

	/**
	 * A token with no stored expiry reads the default 0, which is always in the past, so it
	 * returns "" just like an expired one.
	 */
	public String getApiToken(){
		String apiToken = prefs.getString("api_token", "");
		long apiTokenExpiredDate = prefs.getLong("api_token_expired_date", 0);
		if(apiTokenExpiredDate <= System.currentTimeMillis()) {
			apiToken = "";
		}
		return apiToken;
	}

	/**
	 * Unlike getApiToken, this never compares against app_background_expired_date.
	 */
	public String getAppBackground(){
		return prefs.getString("app_background", "");
	}

	/**
	 * postJson returns "" on failure, so parse errors and HTTP errors both end in the same error
	 * map.
	 */
	public static HashMap forgotPassword(String apiToken, String email) {
		HashMap hashMap = new HashMap();

		try {
			HashMap params = new HashMap();
			params.put("email", email);
			String json = HttpUtils.postJson("https://api.mediaportal.example/user/forgotpassword", params, apiToken);
			Object obj = MainActivity.objectMapper.readValue(json, Map.class);
			if (obj != null) {
				hashMap = (HashMap) obj;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			hashMap.put("status", "error");
			hashMap.put("message", "Error occurred, please try again later.");
		}

		return hashMap;
	}

	public static HashMap login(String apiToken, String username, String password) {
		HashMap hashMap = new HashMap();

		try {
            // The password is sent as its SHA-512 digest in hex, which is 64 bytes and so 128
            // uppercase characters, rather than as the raw text.
            MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
            String passwordHash = HttpUtils.toHex(sha512.digest(password.getBytes("UTF-8")));

            HashMap params = new HashMap();
            params.put("username", username);
            params.put("password", passwordHash);

            String json = HttpUtils.postJson("https://api.mediaportal.example/user/login", params, apiToken);

			Object obj = MainActivity.objectMapper.readValue(json, Map.class);

			if (obj != null) {
				hashMap = (HashMap) obj;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			hashMap.put("status", "error");
			hashMap.put("message", "Error occurred, please try again later.");
		}

		return hashMap;
	}

	/**
	 * The password goes into the request body exactly as passed in.
	 */
	public static HashMap signup(String apiToken, String email, String username, String password) {
		HashMap hashMap = new HashMap();

		try {
			HashMap params = new HashMap();

			params.put("email", email);
			params.put("username", username);
			params.put("password", password);

			String json = HttpUtils.postJson("https://api.mediaportal.example/user/signup", params, apiToken);
			Object obj = MainActivity.objectMapper.readValue(json, Map.class);
			if(obj != null) {
				hashMap = (HashMap) obj;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			hashMap.put("status", "error");
			hashMap.put("message", "Error occurred, please try again later.");
		}

		return hashMap;
	}
	

}

/*
 * Stand-in for the vendor web SDK's REST base: the user session sent with every call and a plain
 * HttpURLConnection GET. The session travels as the query parameter "_s".
 */
package com.obbetia.webSDK.webservice;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RestClient {

	private static final String TAG = "RestClient";
	private static final int TIMEOUT_MS = 10000;
	private static String session = null;

	public static synchronized void setSession(String s) {
		session = s;
	}

	public static synchronized String getSession() {
		return session;
	}

	/** GETs url (plus "_s" when a session is set); the body on HTTP 200, else null. */
	public static String get(String url) {
		String s = getSession();
		if (s != null) {
			url += (url.contains("?") ? "&" : "?") + "_s=" + URLEncoder.encode(s, StandardCharsets.UTF_8);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			int code = conn.getResponseCode();
			Log.i(TAG, "GET " + url + " -> " + code);
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.w(TAG, "GET " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

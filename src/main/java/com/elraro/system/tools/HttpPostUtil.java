/*
 * Sends one form-encoded POST over HttpURLConnection and returns the reply text, or null for any
 * status other than 200 and for any failure. The form map is encoded into a UTF-8 body whose
 * length is fixed before sending. Both timeouts are ten seconds, and the connection is always
 * disconnected in finally.
 */
package com.elraro.system.tools;

import com.elraro.system.utils.SysLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Form POSTs (application/x-www-form-urlencoded, UTF-8). */
public class HttpPostUtil {

	private static final String TAG = "HttpPostUtil";
	private static final int TIMEOUT_MS = 10000;
	private static HttpPostUtil instance = null;

	public static synchronized HttpPostUtil getInstance() {
		if (instance == null) {
			instance = new HttpPostUtil();
		}
		return instance;
	}

	/** The reply body (trimmed) on HTTP 200, otherwise null. */
	public String sendPostMsgWithUTF8(String url, HashMap<String, String> form) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (form != null) {
				for (Map.Entry<String, String> e : form.entrySet()) {
					// A HashMap has no fixed order, so the pairs may appear in the body in any
					// order.
					if (body.length() > 0) {
						body.append('&');
					}
					// A null value is sent as an empty value, so {"a": null} becomes "a=". A null
					// key makes encode throw, which ends in the catch and returns null.
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The length is the byte count, not the character count, so "é" counts as 2.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int code = conn.getResponseCode();
			// Any other code, including 201 or 204, gives null without reading a body.
			if (code != HttpURLConnection.HTTP_OK) {
				SysLog.warn(TAG, "POST " + url + " answered " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				reply.write(buf, 0, n);
			}
			in.close();
			return new String(reply.toByteArray(), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			SysLog.warn(TAG, "POST " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

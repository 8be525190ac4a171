// Stand-in for the vendor web SDK's upgrade service client. Plain HTTP GETs against the server
// given as "http://host:port", parameters in the query string:
//   getUpgradeInfoNew -> <base>/upgrade/info.json   reply {"code":200,"data":<UpgradeDomain or none>}
//   UpgradeCallback   -> <base>/upgrade/callback.json reply {"code":200}
package com.obbetia.webSDK.webservice.upgrade;

import android.util.Log;

import com.obbetia.webSDK.webservice.RestCallResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpgradeService {
	private static final String TAG = "UpgradeService";
	static final String INFO_PATH = "/upgrade/info.json";
	static final String CALLBACK_PATH = "/upgrade/callback.json";

	public enum SoftType {
		system
	}

	private static String session;
	private final String baseUrl;

	public UpgradeService(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** The user session sent with every call. */
	public static void setSession(String s) {
		session = s;
	}

	/** The upgrade offered to a device described by params; null when the server can't be reached. */
	public RestCallResult getUpgradeInfoNew(Map<String, String> params) {
		return get(INFO_PATH, params);
	}

	/** The upgrade offered to a device known by its MAC alone. */
	public RestCallResult getUpgradeInfoNew(String mac) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("mac", mac);
		return get(INFO_PATH, params);
	}

	/** Reports an upgrade step; 1 when the server took it, 0 otherwise. */
	public int UpgradeCallback(String mac, Map<String, String> params) {
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put("mac", mac);
		if (params != null) all.putAll(params);
		RestCallResult res = get(CALLBACK_PATH, all);
		return res != null && res.getErrorCode() == 200 ? 1 : 0;
	}

	private RestCallResult get(String path, Map<String, String> params) {
		StringBuilder url = new StringBuilder(baseUrl).append(path);
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (params != null) query.putAll(params);
		if (session != null) query.put("session", session);
		char sep = '?';
		for (Map.Entry<String, String> e : query.entrySet()) {
			url.append(sep).append(enc(e.getKey())).append('=').append(enc(e.getValue()));
			sep = '&';
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "GET " + url + " -> HTTP " + code);
				return new RestCallResult(code, null);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(out);
			}
			String body = out.toString(StandardCharsets.UTF_8);
			Log.i(TAG, "GET " + url + " -> " + body);
			return RestCallResult.parse(body);
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}
}

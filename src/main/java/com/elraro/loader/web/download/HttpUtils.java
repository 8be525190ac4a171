/*
 * Static helpers for a download: they derive a file name from a URL and read response headers to
 * tell whether byte ranges and gzip encoding are in use.
 */
package com.elraro.loader.web.download;

import java.net.HttpURLConnection;

public class HttpUtils {

	/**
	 * The last path segment of the url, without query or fragment.
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		int end = url.length();
		int q = url.indexOf('?');
		if (q >= 0) end = q;
		int h = url.indexOf('#');
		if (h >= 0 && h < end) end = h;
		String path = url.substring(0, end);
		// With no '/' the whole path is returned, and a path ending in '/' gives an empty name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static boolean isSupportRange(HttpURLConnection connection) {
		if ("bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"))) {
			return true;
		}
		String range = connection.getHeaderField("Content-Range");
		return range != null && range.startsWith("bytes");
	}

	public static boolean isGzipContent(HttpURLConnection connection) {
		return "gzip".equalsIgnoreCase(connection.getHeaderField("Content-Encoding"));
	}
}

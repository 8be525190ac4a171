/*
 * Performs one HTTP GET and returns the whole response body as a string. It returns null for a
 * null or empty URL, a non-200 status or any caught exception, and "" for an empty body. The
 * singleton holds no state, so every call is independent.
 */
package com.elraro.system.tools;

import android.annotation.TargetApi;
import android.os.Build;

import com.elraro.system.utils.SysLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

public class HttpGetUtil {

    private static HttpGetUtil instance = null;

    /**
     * 实例化入口
     * @return
     */
    public static HttpGetUtil getInstance() {
        if (null == instance) {
            instance = new HttpGetUtil();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String httpGetFunction(String urlString) throws IOException {
        String result = null;
        if (urlString != null && !urlString.isEmpty()) {
            SysLog.info("request url = " + urlString);
            URL uri;
            InputStream mInputStream = null;
            GZIPInputStream mGZIPInputStream = null;
            try {
                uri = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection)uri.openConnection();
                // Read timeout 10 s, connect timeout 15 s.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setRequestProperty("Accept", "application/json,text/*");
                conn.setRequestProperty("Accept-Charset", "utf-8");
                conn.setRequestProperty("Accept-Encoding", "gzip");
                conn.setRequestProperty("connection", "close");
                conn.connect();
                int responseCode = conn.getResponseCode();
                SysLog.info("responseCode = " + responseCode);
                // Any status other than 200 returns null; the finally block still runs but no
                // stream is open yet.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    SysLog.warn("response code error = " + responseCode);
                    return result;
                }
                mInputStream = conn.getInputStream();
                // Whenever the server names any content encoding, the body is read through
                // GZIPInputStream, matching the gzip-only Accept-Encoding sent above.
                if (conn.getContentEncoding() != null) {
                    // gzip
                    mGZIPInputStream = new GZIPInputStream(mInputStream);
                    // With "\\A" as delimiter Scanner yields the whole stream as one token; an
                    // empty stream has no token and gives "".
                    Scanner s = new Scanner(mGZIPInputStream, "UTF-8").useDelimiter("\\A");
                    result = s.hasNext() ? s.next() : "";
                } else {
                    // normal
                    if (mInputStream != null) {
                        Scanner s = new Scanner(mInputStream, "UTF-8").useDelimiter("\\A");
                        result = s.hasNext() ? s.next() : "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SysLog.warn("httpGetFunction Exception = " + e.toString());
            } finally {
                if (mInputStream != null) {
                    mInputStream.close();
                }
                if (mGZIPInputStream != null) {
                    mGZIPInputStream.close();
                }
            }
        } else {
            return result;
        }
        return result;
    }
}

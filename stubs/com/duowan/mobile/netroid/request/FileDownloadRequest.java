// Stand-in for the Netroid HTTP library's file download request: a HttpURLConnection GET that
// writes <storeFilePath>.tmp, resumes it with a Range header and renames it to storeFilePath
// when complete.
package com.duowan.mobile.netroid.request;

import android.util.Log;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDownloadRequest {
	private static final String TAG = "Netroid";
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final File storeFile;
	private final File temporaryFile;
	private final String url;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private long beginPosition = -1;
	private long startPosition;
	private volatile boolean canceled;
	private Listener<Void> listener;

	public FileDownloadRequest(String storeFilePath, String url) {
		this.storeFile = new File(storeFilePath);
		this.temporaryFile = new File(storeFilePath + ".tmp");
		this.url = url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * Offset to resume from instead of the length of the temporary file; it is never beyond
	 * that length, since bytes past it are not on disk.
	 */
	public void setBeginPosition(long position) {
		beginPosition = position;
	}

	/** Called on the worker thread before connecting; sets the Range header. */
	public void prepare() {
		startPosition = temporaryFile.length();
		if (beginPosition >= 0 && beginPosition < startPosition) {
			startPosition = beginPosition;
		}
		addHeader("Range", "bytes=" + startPosition + "-");
	}

	public void setListener(Listener<Void> listener) {
		this.listener = listener;
	}

	public void cancel() {
		canceled = true;
	}

	/** Runs the download on the calling (worker) thread. */
	public void perform(final RequestQueue queue) {
		queue.deliver(() -> listener.onPreExecute());
		HttpURLConnection conn = null;
		try {
			prepare();
			Log.i(TAG, "GET " + url + " " + headers + " -> " + temporaryFile);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new NetroidError("HTTP " + code + " for " + url);
			}
			long position = code == HttpURLConnection.HTTP_PARTIAL ? startPosition : 0;
			long length = conn.getContentLengthLong();
			final long fileSize = length < 0 ? -1 : position + length;

			if (fileSize > 0 && storeFile.length() == fileSize) {
				// already downloaded
				conn.disconnect();
				deliverProgress(queue, fileSize, fileSize);
			} else {
				long done = download(conn, queue, position, fileSize);
				if (canceled) {
					queue.deliver(() -> listener.onCancel());
					return;
				}
				if (fileSize > 0 && done < fileSize) {
					throw new NetroidError("incomplete download " + done + "/" + fileSize);
				}
				storeFile.delete();
				if (!temporaryFile.renameTo(storeFile)) {
					throw new NetroidError("can't rename " + temporaryFile);
				}
			}
			queue.deliver(() -> {
				listener.onSuccess(null);
				listener.onFinish();
			});
		} catch (Exception e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			final NetroidError error = e instanceof NetroidError ? (NetroidError) e : new NetroidError(e);
			queue.deliver(() -> {
				if (canceled) {
					listener.onCancel();
				} else {
					listener.onError(error);
					listener.onFinish();
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private long download(HttpURLConnection conn, RequestQueue queue, long position, long fileSize) throws Exception {
		File dir = temporaryFile.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		long done = position;
		try (RandomAccessFile raf = new RandomAccessFile(temporaryFile, "rw");
				InputStream in = conn.getInputStream()) {
			raf.setLength(position);
			raf.seek(position);
			byte[] buffer = new byte[8192];
			long lastReport = 0;
			int n;
			while (!canceled && (n = in.read(buffer)) != -1) {
				raf.write(buffer, 0, n);
				done += n;
				long now = System.currentTimeMillis();
				if (now - lastReport >= PROGRESS_INTERVAL_MS || done == fileSize) {
					lastReport = now;
					deliverProgress(queue, fileSize, done);
				}
			}
		}
		return done;
	}

	private void deliverProgress(RequestQueue queue, final long fileSize, final long downloaded) {
		queue.deliver(() -> listener.onProgressChange(fileSize, downloaded));
	}
}

/*
 * Downloads a URL over HttpURLConnection into a temporary file, then renames it to the final file
 * once enough bytes have arrived. start() opens the connection and runs download() on a new
 * thread, while cancel() only raises a flag that the read loop checks. Progress, completion and
 * failure are reported through the inherited listener.
 */
package com.elraro.loader.web.download;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.Logger;
import com.elraro.loader.listener.DownloadListener;
import com.elraro.loader.utils.DiskUtils;
import com.elraro.loader.utils.LLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpDownloader extends AbsDownloader {
	private HttpURLConnection connection = null;
	/**
	 * Volatile because cancel() sets it on the caller's thread while the download thread reads it
	 * in the loop.
	 */
	private volatile boolean isCancel = false;
	
	public HttpDownloader(DownloadListener listener, String name, String url) {
		super(listener, name, url);
		
	}

	/**
	 * This does not override the private AbsDownloader.setFile, and the constructor never calls
	 * it. It builds the same two paths only when called directly.
	 */
	public void setFile(String name, String url) {
		this.dowloadUrl = url;
		this.fileName = name;
		this.dirPath = DiskUtils.getOTADir();
		String filePath = dirPath + File.separator + fileName;

		mStoreFile = new File(filePath);
		mTemporaryFile = new File(filePath + ".tmp");
	}

	@Override
	public void start() {
		// Each call starts a new thread on a new connection. isCancel is reset only after
		// download() returns without an exception; an exception is reported as a failure.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					initConnection();
					download();
					
					isCancel = false;
				} catch (Exception e) {
					LLog.e("HttpDownloader, start() exception = " + e.getMessage());
					e.printStackTrace();
					listener.onFailed(e.getMessage());
				}
			}
		}).start();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void cancel() {
	    isCancel = true;
	}

	private void download() throws Exception {
		int fileSize = connection.getContentLength();
		if (fileSize <= 0) {
			LLog.d("Response doesn't present Content-Length!");
		}

		// Bytes already in the temporary file. They count toward the download only when the server
		// supports ranges.
		long downloadedSize = mTemporaryFile.length();
		boolean isSupportRange = HttpUtils.isSupportRange(connection);

		if (isSupportRange) {
			// With a range reply, Content-Length covers only the remaining bytes, so the total is
			// the remainder plus what is on disk. For example, 1000 bytes on disk and a
			// Content-Length of 4000 give 5000, and the expected header text becomes "bytes
			// 1000-4999".
			fileSize += downloadedSize;

			String realRangeValue = connection.getHeaderField("Content-Range");
			if (!TextUtils.isEmpty(realRangeValue)) {
				String assumeRangeValue = "bytes " + downloadedSize + "-" + (fileSize - 1);
				
				// A substring check. A mismatch throws, and start() reports it as a failure.
				if (TextUtils.indexOf(realRangeValue, assumeRangeValue) == -1) {
					throw new IllegalStateException("The Content-Range Header is invalid Assume[" +
							assumeRangeValue + "] vs Real[" + realRangeValue + "], " +
							"please remove the temporary file ["+mTemporaryFile+"].");					
				}
			}
		}

		// The body is read unless the size is known and the stored file already has exactly that
		// length.
		if (fileSize <= 0 || mStoreFile.length() != fileSize) {
			RandomAccessFile tmpFileRaf = new RandomAccessFile(mTemporaryFile, "rw");
			if (isSupportRange) {
				tmpFileRaf.seek(downloadedSize);
			} else {
				tmpFileRaf.setLength(0);
				downloadedSize = 0;
			}

			InputStream in = connection.getInputStream();
			if (HttpUtils.isGzipContent(connection) && !(in instanceof GZIPInputStream)) {
				in = new GZIPInputStream(in);
			}

			int offest;
			byte[] buffer = new byte[8192];
			int count = 0;
			// read() runs before isCancel is checked, so the buffer read when a cancel is seen is
			// dropped, not written.
			while ((offest = in.read(buffer)) != -1 && !isCancel) {
				downloadedSize += offest;
				tmpFileRaf.write(buffer, 0, offest);

				if (++count >= 64) { // report progress every 0.5mb
					count = 0;
					listener.onDownloaded(downloadedSize, fileSize);
				}
			}
			
			LLog.e("+++ HttpDownload, cur = " + downloadedSize + ", total = " + fileSize);
			// An unknown size leaves fileSize at 0 or below, so this branch is taken whenever the
			// loop ends. A known size that was not reached, as after a cancel, only reports
			// progress and keeps the temporary file.
			if (downloadedSize >= fileSize) {
				boolean renameRes = mTemporaryFile.renameTo(mStoreFile);
				LLog.i("+++ HttpDownload, rename tmp file reuslt = " + renameRes);
				listener.onFinished(fileName);
			} else {
				listener.onDownloaded(downloadedSize, fileSize);
			}
			
			tmpFileRaf.close();
		} else {
			// The stored file already has the full size. Progress is reported as complete, and
			// the download as finished.
			listener.onDownloaded(fileSize, fileSize);
			listener.onFinished(fileName);
		}
	}

	/**
	 * Opens a new connection for each start(). Both timeouts are 20000 ms.
	 */
	private HttpURLConnection initConnection() throws IOException, MalformedURLException {
		Logger.i("initConnection, url = " + dowloadUrl);
		connection = (HttpURLConnection) new URL(dowloadUrl).openConnection();
		if (connection != null) {
			connection.setReadTimeout(20000);
			connection.setConnectTimeout(20000);
		}
		return connection;
	}

}

/*
 * Wraps one NetroidDownloader for a URL, naming the stored file after the URL through
 * HttpUtils.getFileName. It forwards start, cancel and listener changes to that downloader.
 */
package com.elraro.loader.web.download;

import com.elraro.loader.listener.DownloadListener;
import com.elraro.loader.utils.LLog;

public class DownloadManager {

	private AbsDownloader download;
	private String otaPkgName;

	public DownloadManager(DownloadListener listener, String url) {
		otaPkgName = HttpUtils.getFileName(url);
		download = new NetroidDownloader(listener, otaPkgName, url);
		LLog.i("DownloadManager, instance = " + download);
	}

	public void start() {
		download.start();
	}
	
	public void cancel() {
		download.cancel();
	}
	
	public void setListener(DownloadListener listener) {
		if (download != null) {
			download.setListener(listener);
		}
	}
}

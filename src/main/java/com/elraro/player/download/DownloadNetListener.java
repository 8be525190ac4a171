/*
 * Callbacks for one file download: start, progress, completion with filename, failure reason.
 */
package com.elraro.player.download;

public interface DownloadNetListener {
	
	void onStarted(String filename);
	void onDownloaded(long completedLen, long totalLen);
	void onFinished(String filename);
	void onFailed(String reason);
}

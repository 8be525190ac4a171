/*
 * Callback contract for a download's start, progress against expected size, finish, cancel or
 * failure.
 */
package com.elraro.loader.listener;

public interface DownloadListener {
	public void onStarted(String url);
	public void onDownloaded(long downloadedSize, long expectedSize);
	public void onFinished(String path);
	public void onCanceled(String path);
	public void onFailed(String reason);
}

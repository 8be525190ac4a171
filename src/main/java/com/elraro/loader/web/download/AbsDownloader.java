/*
 * Base for file downloaders. It keeps the listener and URL, and derives two files in the OTA
 * directory: the final file named after the given name, and a sibling with a ".tmp" suffix.
 * Subclasses supply start, pause, resume and cancel.
 */
package com.elraro.loader.web.download;

import com.elraro.loader.listener.DownloadListener;
import com.elraro.loader.utils.DiskUtils;

import java.io.File;

public abstract class AbsDownloader {
	protected File mTemporaryFile;
	protected File mStoreFile;
	protected String fileName;
	protected String dirPath;
	protected String dowloadUrl;
	protected DownloadListener listener;

	public AbsDownloader(DownloadListener listener, String name, String url) {
		this.listener = listener;
		setFile(name, url);
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public abstract void start();

	public abstract void pause();

	public abstract void resume();

	public abstract void cancel();

	/**
	 * This method is private, so the constructor always uses this version, even in a subclass that
	 * declares its own setFile.
	 */
	private void setFile(String name, String url) {
		this.dowloadUrl = url;
		this.fileName = name;
		this.dirPath = DiskUtils.getOTADir();
		String filePath = dirPath + File.separator + fileName;

		mStoreFile = new File(filePath);
		mTemporaryFile = new File(filePath + ".tmp");
	}
}

/*
 * Downloads a file into the OTA directory with the Netroid library, under the given name. The
 * FileDownloader is created on the first start() with one parallel task, and add() returns a
 * controller that pause, resume and cancel act on. Cancel discards that controller and forgets it,
 * so a later start() queues the file again. Netroid callbacks are forwarded to the
 * DownloadListener, and each request can begin at a length saved in SharedPrfs.
 */
package com.elraro.loader.web.download;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.loader.listener.DownloadListener;
import com.elraro.loader.utils.DiskUtils;
import com.elraro.loader.utils.LLog;
import com.elraro.loader.utils.SharedPrfs;

import java.io.File;

public class NetroidDownloader extends AbsDownloader {

	private FileDownloader mDownloder;
	/**
	 * Static, so every instance shares the value written by the most recent constructor.
	 */
	private static String mSaveDirPath;
	private String storeFileName;
	private String sourceUrl;
	private FileDownloader.DownloadController controller;

	public NetroidDownloader(DownloadListener listener, String name, String url) {
		super(listener, name, url);

		// Adds a trailing separator, so initController() can form the store path by plain
		// concatenation.
		initCacheDir();

		storeFileName = name;
		sourceUrl = url;
	}

	@Override
	public void start() {
		LLog.i("NetroidDownloader, startTask...");
		LLog.i("NetroidDownloader, downloader instance = " + mDownloder);

		// The first call creates a downloader with one parallel task and queues the file. Later
		// calls resume the existing controller, or queue the file again after a cancel.
		if (mDownloder == null) {
			mDownloder = new CustomFileDownload(Netroid.newRequestQueue(
					SkyContext.context.getApplicationContext(), null),
					1);
			initController();
		} else if (controller == null) {
			initController();
		} else {
			resume();
		}
	}

	@Override
	public void pause() {
		// Pause, resume and cancel do nothing before the first start() or after a cancel, because
		// controller is then null.
		LLog.i("NetroidDownloader, pauseTask..." + controller);
		if (controller != null) {
			controller.pause();
		}
	}

	@Override
	public void resume() {
		LLog.i("NetroidDownloader, resumeTask..." + controller);
		if (controller != null) {
			controller.resume();
		}
	}

	@Override
	public void cancel() {
		LLog.i("NetroidDownloader, cancel task..." + controller);
		if (controller != null) {
			controller.discard();
			controller = null;
		}
	}

	private void initCacheDir() {
		String path = DiskUtils.getOTADir();
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		mSaveDirPath = path;
		LLog.d("mSaveDirPath = " + mSaveDirPath);
	}

	private void initController() {
		// The store path is the directory plus the file name. The returned controller is kept for
		// pause, resume and cancel.
		controller = mDownloder.add(mSaveDirPath + storeFileName, sourceUrl,
				new Listener<Void>() {
					@Override
					public void onPreExecute() {
						LLog.i("controller, onPreExecute()");
						if (listener != null) {
							listener.onStarted(storeFileName);
						}
					}

					@Override
					public void onSuccess(Void response) {
						LLog.i("controller, onSuccess()");
						if (listener != null) {
							listener.onFinished(storeFileName);
						}
					}

					@Override
					public void onError(NetroidError error) {
						LLog.e("controller, onError(), --- " + error.getMessage());
						if (listener != null) {
							listener.onFailed(error.getMessage());
						}
					}

					@Override
					public void onFinish() {
						// Only logs. Completion and failure are reported from onSuccess and
						// onError.
						LLog.i("controller, onFinished()");
					}

					@Override
					public void onProgressChange(long fileSize, long downloadedSize) {
						// Netroid passes the total first, but the listener gets (downloaded,
						// total), the same order HttpDownloader uses.
						if (listener != null) {
							listener.onDownloaded(downloadedSize, fileSize);
						}
					}

					@Override
					public void onCancel() {
						super.onCancel();
						LLog.i("controller, onCancel(), listener = " + listener);
						if (listener != null) {
							listener.onCanceled(storeFileName);
						}
					}

				});
	}

	private class CustomFileDownload extends FileDownloader {

		public CustomFileDownload(RequestQueue queue, int parallelTaskCount) {
			super(queue, parallelTaskCount);
		}

		@Override
		public FileDownloadRequest buildRequest(String storeFilePath, String url) {
			return new FileDownloadRequest(storeFilePath, url) {
				@Override
				public void prepare() {
					// A positive length read from SharedPrfs, with 0 passed, becomes the begin
					// position. Otherwise the request starts at its default position.
					long length = SharedPrfs.getDownloadLength(0);
					SkyLogger.e(LLog.TAG, "get begin length = " + length);
					if (length > 0) {
						setBeginPosition(length);
					}
					// The identity encoding asks the server not to compress the body. Both this
					// header and the begin position are set before super.prepare() runs.
					addHeader("Accept-Encoding" ,"identity");
					super.prepare();
				};
			};
		}
	}

}

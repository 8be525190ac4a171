/*
 * Wraps a Netroid FileDownloader to fetch one URL into dirPath plus filename and forwards its
 * callbacks to a DownloadNetListener. The first start builds the downloader and queues the
 * request; later start calls resume the same controller. pause, resume and cancel do nothing until
 * that controller exists.
 */
package com.elraro.player.download;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.duowan.mobile.netroid.toolbox.FileDownloader.DownloadController;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.loader.web.download.Netroid;

public class NetroidDownloader{
	private FileDownloader mDownloder;
	private DownloadController controller;
	private DownloadNetListener listener;
	private String storeFileName;
	private String sourceUrl;
	/**
	 * Static, so shared by all instances; each constructor call overwrites it.
	 */
	private static String mSaveDirPath;
	
	public NetroidDownloader(DownloadNetListener listener,String filename,String url,String dirPath) {
		this.listener = listener;
		mSaveDirPath = dirPath;
		storeFileName = filename;
		sourceUrl = url;
	}
	
	public void start(){
		if (mDownloder == null) {
			// One parallel task, with a new request queue from the application context.
			mDownloder = new CustomFileDownload(Netroid.newRequestQueue(SkyContext.context.getApplicationContext(), null), 1);
			initController(controller);
		}else{
			resume();
		}
		
	}
	
	public void pause() {
		if (controller != null) {
			controller.pause();
		}
	}
	
	public void resume() {
		if (controller != null) {
			controller.resume();
		}
	}
	
	public void cancel() {
		if (controller != null) {
			controller.discard();
		}
	}
	
	private void initController(DownloadController controller){
			// Plain concatenation, so the directory must end with a separator.
			this.controller = mDownloder.add(mSaveDirPath + storeFileName,
					sourceUrl, new Listener<Void>() {
				@Override
				public void onPreExecute() {
					if (listener != null) {
						listener.onStarted(storeFileName);
					}
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onSuccess(Void response) {
					if (listener != null) {
						listener.onFinished(storeFileName);
					}
				}

				@Override
				public void onError(NetroidError error) {
					if (listener != null) {
						listener.onFailed(error.getMessage());
					}
				}

				@Override
				public void onProgressChange(long fileSize, long downloadedSize) {
					if (listener != null) {
						// Arguments are swapped to match onDownloaded(completed, total).
						listener.onDownloaded(downloadedSize, fileSize);
					}
				}
					
					});
	}


	/**
	 * Builds requests that ask for an unencoded response body.
	 */
	private class CustomFileDownload extends FileDownloader{

		public CustomFileDownload(RequestQueue queue, int parallelTaskCount) {
			super(queue, parallelTaskCount);
		}
		
		@Override
		public FileDownloadRequest buildRequest(String storeFilePath, String url) {
			return new FileDownloadRequest(storeFilePath, url){
	            @Override
	            public void prepare() {
	                // Identity encoding keeps the server from compressing the body, so the stored
	                // bytes are the file itself.
	                addHeader("Accept-Encoding", "identity");
	                super.prepare();
	            }
	        };
		}
	}

	
}

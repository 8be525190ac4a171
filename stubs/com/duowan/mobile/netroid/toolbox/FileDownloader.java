// Stand-in for the Netroid HTTP library's file downloader: queues download tasks and runs at
// most parallelTaskCount of them at once on the RequestQueue. Meant to be used on the main thread.
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;

import java.util.LinkedList;

public class FileDownloader {
	private final RequestQueue queue;
	private final int parallelTaskCount;
	private final LinkedList<DownloadController> tasks = new LinkedList<DownloadController>();

	public FileDownloader(RequestQueue queue, int parallelTaskCount) {
		this.queue = queue;
		this.parallelTaskCount = parallelTaskCount;
	}

	public DownloadController add(String storeFilePath, String url, Listener<Void> listener) {
		DownloadController controller = new DownloadController(storeFilePath, url, listener);
		synchronized (tasks) {
			tasks.add(controller);
		}
		schedule();
		return controller;
	}

	/** Builds the request of a task; subclasses may add headers or a begin position. */
	public FileDownloadRequest buildRequest(String storeFilePath, String url) {
		return new FileDownloadRequest(storeFilePath, url);
	}

	private void schedule() {
		synchronized (tasks) {
			int running = 0;
			for (DownloadController c : tasks) {
				if (c.status == DownloadController.STATUS_DOWNLOADING) running++;
			}
			for (DownloadController c : tasks) {
				if (running >= parallelTaskCount) break;
				if (c.status == DownloadController.STATUS_WAITING) {
					c.execute();
					running++;
				}
			}
		}
	}

	private void remove(DownloadController controller) {
		synchronized (tasks) {
			tasks.remove(controller);
		}
		schedule();
	}

	public class DownloadController {
		static final int STATUS_WAITING = 0;
		static final int STATUS_DOWNLOADING = 1;
		static final int STATUS_PAUSE = 2;
		static final int STATUS_SUCCESS = 3;
		static final int STATUS_DISCARD = 4;

		private final String storeFilePath;
		private final String url;
		private final Listener<Void> listener;
		private FileDownloadRequest request;
		private volatile int status = STATUS_WAITING;

		DownloadController(String storeFilePath, String url, Listener<Void> listener) {
			this.storeFilePath = storeFilePath;
			this.url = url;
			this.listener = listener;
		}

		void execute() {
			status = STATUS_DOWNLOADING;
			final FileDownloadRequest req = buildRequest(storeFilePath, url);
			req.setListener(new Listener<Void>() {
				@Override
				public void onPreExecute() {
					listener.onPreExecute();
				}

				@Override
				public void onProgressChange(long fileSize, long downloadedSize) {
					listener.onProgressChange(fileSize, downloadedSize);
				}

				@Override
				public void onSuccess(Void response) {
					status = STATUS_SUCCESS;
					listener.onSuccess(response);
				}

				@Override
				public void onError(NetroidError error) {
					// a failed task may be resumed later
					status = STATUS_PAUSE;
					listener.onError(error);
				}

				@Override
				public void onFinish() {
					listener.onFinish();
					if (status == STATUS_SUCCESS) remove(DownloadController.this);
					else schedule();
				}

				@Override
				public void onCancel() {
					listener.onCancel();
					schedule();
				}
			});
			request = req;
			queue.add(req);
		}

		public boolean pause() {
			if (status != STATUS_DOWNLOADING && status != STATUS_WAITING) return false;
			if (status == STATUS_DOWNLOADING) request.cancel();
			status = STATUS_PAUSE;
			return true;
		}

		public boolean resume() {
			if (status != STATUS_PAUSE) return false;
			status = STATUS_WAITING;
			schedule();
			return true;
		}

		public boolean discard() {
			if (status == STATUS_DISCARD || status == STATUS_SUCCESS) return false;
			if (status == STATUS_DOWNLOADING) request.cancel();
			status = STATUS_DISCARD;
			remove(this);
			return true;
		}
	}
}

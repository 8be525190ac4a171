// Stand-in for the Netroid HTTP library's request queue: a pool of worker threads that run the
// requests, with listener callbacks posted to the main looper.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.request.FileDownloadRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
	private final int threadPoolSize;
	private ExecutorService executor;
	private final Handler delivery = new Handler(Looper.getMainLooper());

	public RequestQueue(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	public void start() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadPoolSize, r -> {
				Thread t = new Thread(r, "netroid");
				t.setDaemon(true);
				return t;
			});
		}
	}

	/**
	 * Takes only file download requests and returns nothing; Netroid's RequestQueue accepts any
	 * Request and returns it.
	 */
	public void add(final FileDownloadRequest request) {
		executor.execute(() -> request.perform(RequestQueue.this));
	}

	/** Runs the callback on the main looper. */
	public void deliver(Runnable callback) {
		delivery.post(callback);
	}
}

/*
 * Creates a Netroid RequestQueue with a fixed two-thread pool and starts it, so requests can be
 * added as soon as it returns; the context argument is not read either.
 */
package com.elraro.loader.web.download;

import android.content.Context;

import com.duowan.mobile.netroid.RequestQueue;

import java.io.File;

public class Netroid {

	/**
	 * More threads than the one parallel task the downloaders use.
	 */
	private static final int THREAD_POOL_SIZE = 2;

	/**
	 * A started queue that delivers on the main looper. Files are not cached, so cacheDir is
	 * ignored (callers pass null).
	 */
	public static RequestQueue newRequestQueue(Context context, File cacheDir) {
		// The size is the only setting applied; nothing else is configured on the queue.
		RequestQueue queue = new RequestQueue(THREAD_POOL_SIZE);
		queue.start();
		return queue;
	}
}

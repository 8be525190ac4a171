// Stand-in for the Netroid HTTP library's request listener. Callbacks are delivered on the main
// looper by RequestQueue: onPreExecute, onProgressChange..., then onSuccess or onError, each
// followed by onFinish; a cancelled request gets onCancel instead.
package com.duowan.mobile.netroid;

public abstract class Listener<T> {

	public void onPreExecute() {
	}

	public abstract void onSuccess(T response);

	public void onError(NetroidError error) {
	}

	public void onFinish() {
	}

	public void onCancel() {
	}

	public void onProgressChange(long fileSize, long downloadedSize) {
	}
}

// Stand-in for the Netroid HTTP library's error type.
package com.duowan.mobile.netroid;

public class NetroidError extends Exception {

	public NetroidError(String message) {
		super(message);
	}

	public NetroidError(Throwable cause) {
		super(cause.toString(), cause);
	}
}

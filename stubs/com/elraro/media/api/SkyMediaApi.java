/* Stand-in for the media service's client API (another program); it only notes its creation. */
package com.elraro.media.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;

public class SkyMediaApi {

	private static SkyMediaApi instance = null;

	private SkyMediaApi() {
	}

	public static synchronized SkyMediaApi getInstance(SkyCmdConnectorListener listener) {
		if (instance == null) {
			instance = new SkyMediaApi();
			System.out.println("MEDIA SkyMediaApi.getInstance(" + (listener == null ? "null" : listener.getClass().getSimpleName()) + ")");
		}
		return instance;
	}
}

/* Stand-in for the TV service's DVB-C client API (another program); it only notes its creation. */
package com.elraro.tv.api.dvbc;

import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;

public class SkyTvDVBCApi {

	public SkyTvDVBCApi(SkyCmdConnectorListener listener) {
		System.out.println("TV-DVBC new SkyTvDVBCApi(" + (listener == null ? "null" : listener.getClass().getSimpleName()) + ")");
	}
}

/*
 * Holds one upgrade prompt as public mutable fields and turns the whole object into JSON through
 * SkyJSONUtil, which SkyLoaderApi then sends as bytes in the dialog intent.
 */
package com.elraro.loader;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;

/**
 * Values shown by the upgrade UI. toString() is the JSON form sent to the setting app.
 */
public class LoaderParams {

	public enum UpdateType {
		System
	}

	public enum UpdateHandlerType {
		COMMON, FORCE, REPAIR
	}

	public String from;
	public UpdateType updateType;
	public LoaderViewStatus viewType;
	public UpdateHandlerType handlerType;
	public String description;
	public String releaseTime;
	public String version;

	@Override
	public String toString() {
		return SkyJSONUtil.getInstance().compile(this);
	}
}

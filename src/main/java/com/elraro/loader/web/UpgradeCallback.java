/*
 * Reports an upgrade result to the server in a single attempt. Any positive return from the
 * service counts as success, and no data is passed on to the listener.
 */
package com.elraro.loader.web;

import com.elraro.loader.utils.UpgradeUtils;

import java.util.Map;

public class UpgradeCallback extends WebBase {

	protected UpgradeCallback(Map<String, String> params) {
		super(params);
		setTimesAndInterval(1, 300);
	}

	@Override
	protected Object communicate() {
		webResult.reset();
		action = WebActionEnum.upgradeCallback;

		int result = webService.UpgradeCallback(UpgradeUtils.getMac(), params);
		if (result > 0) {
			webResult.httpRes = true;
		}
		return null;
	}

}

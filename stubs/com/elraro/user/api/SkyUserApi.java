/*
 * Stand-in for the user service's client API (another program). The logged-in account is the
 * SkyData text of the Java system property sky.user (e.g. -Dsky.user=userId=42&session=abc);
 * without it nobody is logged in. Each call is printed.
 */
package com.elraro.user.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.elraro.user.data.UserInfo;

public class SkyUserApi {

	public SkyUserApi(SkyCmdConnectorListener listener) {
	}

	public UserInfo getCurUserInfo() {
		String text = System.getProperty("sky.user");
		UserInfo info = text == null || text.isEmpty() ? null : new UserInfo(text.getBytes());
		System.out.println("USER getCurUserInfo() -> " + (info == null ? "null" : info.userId));
		return info;
	}

	public String getSession() {
		UserInfo info = getCurUserInfo();
		String session = info == null ? null : info.session;
		System.out.println("USER getSession() -> " + session);
		return session;
	}
}

/*
 * Stand-in for the user service's account bean (another program). Its byte form, the body of
 * com.elraro.user.user_changed, is SkyData text, e.g. "userId=42&session=abc".
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyData;

public class UserInfo {

	public String userId;
	public String session;

	public UserInfo(byte[] body) {
		SkyData data = new SkyData(body);
		userId = data.getString("userId");
		session = data.getString("session");
	}
}

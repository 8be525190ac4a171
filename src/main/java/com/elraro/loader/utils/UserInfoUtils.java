/*
 * Caches the user's session and user id in static fields, fetching them from the system user API
 * on first use. Whenever it fetches from that API it also passes the session to RestClient.
 */
package com.elraro.loader.utils;

import android.text.TextUtils;

import com.obbetia.webSDK.webservice.RestClient;
import com.elraro.system.SystemService;
import com.elraro.user.data.UserInfo;

public class UserInfoUtils {
	private static String session;
	private static String uid;
	/**
	 * Set once a UserInfo has been fetched, so getUid does not ask the API again even if the user
	 * id was empty.
	 */
	private static boolean hasGet = false;
	
	public static String getSession(){
		if(TextUtils.isEmpty(session)){
			session = SystemService.getUserApi().getSession();
			RestClient.setSession(session);
		}
		return session;
	}
	
	public static String getUid(){
		if(TextUtils.isEmpty(uid) && !hasGet){
			getUserInfo();
		}
		return uid == null ? "" : uid;
	}
	
	public static void updateUserInfo(byte[] body){
		// Values pushed here replace the cached ones, but unlike the fetch paths, this method does
		// not pass the session to RestClient.
		if(body != null){
			UserInfo info = new UserInfo(body);
			if(info != null){
				session = info.session;
				uid = info.userId;
			}
		}
	}
	
	private static void getUserInfo(){
		UserInfo info = SystemService.getUserApi().getCurUserInfo();
		if(info != null){
			hasGet = true;
			session = info.session;
			uid = info.userId;
			
			RestClient.setSession(session);
		}
	}
}

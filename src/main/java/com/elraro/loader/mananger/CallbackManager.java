/*
 * Lazily created singleton that reports an upgrade result to the server. The public method wraps a
 * type and result code into callback parameters and hands their map to the shared web client under
 * the upgradeCallback action.
 */
package com.elraro.loader.mananger;

import com.elraro.loader.utils.LLog;
import com.elraro.loader.web.CallbackParams;
import com.elraro.loader.web.WebBase;
import com.elraro.loader.web.WebImpl;

public class CallbackManager {
	private static CallbackManager instance;
	
	private CallbackManager() {}
	
	private static final WebBase.WebActionEnum ACTION = WebBase.WebActionEnum.upgradeCallback;
	
	public static CallbackManager getInstance() {
		if (instance == null) {
			instance = new CallbackManager();
		}
		return instance;
	}
	
	public boolean callbackWeb(int type, int result_code) {
		CallbackParams params = new CallbackParams(type, result_code);
		return this.callbackWeb(params);
	}
	
	private boolean callbackWeb(CallbackParams cbParams) {
		if (cbParams == null) {
			LLog.e("callback web, params is null, return.");
			return false;
		}
		
		// Returning true only means the request was passed to deal; no outcome of the call is
		// examined here.
		WebImpl.getInstance().deal(ACTION, cbParams.toMap()); //call back
		return true;
	}
}

/*
 * Receives the outcome of a web action along with an untyped payload.
 */
package com.elraro.loader.listener;

import com.elraro.loader.web.WebBase;
import com.elraro.loader.web.WebResult;

public interface WebRequestListener {
	public void onCommunicateResult(WebBase.WebActionEnum action, WebResult result, Object data);
}

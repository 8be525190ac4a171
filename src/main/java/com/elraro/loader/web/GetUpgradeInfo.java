/*
 * Fetches upgrade information for the device as one WebBase request. communicate() calls the
 * service with the supplied params, or with the device MAC when there are none. parseResult()
 * turns an HTTP 200 reply into an UpgradeDomain and marks the call as answered. hasUpgrade is set
 * only when that domain carries a non-empty download URL.
 */
package com.elraro.loader.web;

import android.text.TextUtils;

import com.obbetia.webSDK.webservice.RestCallResult;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;
import com.elraro.loader.utils.UpgradeUtils;

import java.util.Map;

public class GetUpgradeInfo extends WebBase {

    protected GetUpgradeInfo(Map<String, String> params) {
        super(params);
        action = WebActionEnum.getUpgradeInfo;
    }
    
    public void setRetryTimes(int times) {
        // setTimesAndInterval accepts intervals only from 100 to 3000, so 0 is ignored. Only the
        // retry count changes, and the interval keeps its current value.
        setTimesAndInterval(times, 0);
    }

    @Override
    protected Object communicate() {
        webResult.reset();
        UpgradeDomain domain = null;
        RestCallResult restRes = null;
        
        try {
            if (params == null || params.isEmpty()) {
                restRes = webService.getUpgradeInfoNew(UpgradeUtils.getMac());
            } else {
                restRes = webService.getUpgradeInfoNew(params);
            }
            
            domain = parseResult(restRes);
            
            if (domain != null && !TextUtils.isEmpty(domain.getDownloadUrl())) {
                webResult.hasUpgrade = true;
            }
        } catch (Exception e) {
        } 

        // Null when the reply was not 200 or an exception was thrown. Exceptions are swallowed, so
        // if toObject threw after httpRes was set, run() stops retrying but still receives a null
        // domain.
        return domain;
    }

    protected UpgradeDomain parseResult(RestCallResult result) throws Exception {
        UpgradeDomain data = null;
        // Any other code, or a null result, leaves httpRes false, which makes WebBase.run() try
        // again.
        if (result != null && result.getErrorCode() == 200) {
            webResult.httpRes = true;
            data = result.toObject(UpgradeDomain.class);
        }
        return data;
    }
}

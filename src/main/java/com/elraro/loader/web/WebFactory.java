/*
 * Builds the WebBase subclass that matches an action. Only upgradeCallback and getUpgradeInfo have
 * classes here.
 */
package com.elraro.loader.web;

import com.elraro.loader.utils.LLog;

import java.util.Map;

public class WebFactory {

    public WebBase createAction(WebBase.WebActionEnum actionEnum, Map<String, String> params) {
        LLog.i("Factory, create enum = " + actionEnum);
        WebBase baseAction = null;
        switch (actionEnum) {
        case upgradeCallback:
            baseAction = new UpgradeCallback(params);
            break;
        case getUpgradeInfo:
            baseAction = new GetUpgradeInfo(params);
            break;
        // submitSoftInfo and unRegisterSoft fall through to this case, so null is returned for
        // them.
        default:
            break;
        }

        return baseAction;
    }
}

/*
 * Base for web requests that run as a Runnable. run() sets the session, then calls the subclass's
 * communicate() repeatedly, sleeping interval ms between attempts, until webResult.httpRes is true
 * or times attempts have been made. It then hands the action, the shared webResult and the last
 * returned data to the listener. Subclasses reset webResult at the start of each communicate().
 */
package com.elraro.loader.web;

import com.obbetia.webSDK.factory.WebSimpleFactory;
import com.obbetia.webSDK.webservice.upgrade.UpgradeService;
import com.elraro.loader.listener.WebRequestListener;
import com.elraro.loader.utils.LLog;
import com.elraro.loader.utils.UpgradeUtils;
import com.elraro.loader.utils.UserInfoUtils;

import java.util.Map;

public abstract class WebBase implements Runnable {
    protected static final UpgradeService.SoftType UPGRADE_SYSTEM = UpgradeService.SoftType.system;

    private int times = 3;
    private int interval = 200;
    protected Map<String, String> params = null;
    protected WebActionEnum action;
    protected WebRequestListener listener;
    protected UpgradeService webService;
    protected WebResult webResult = new WebResult();

    protected WebBase(Map<String, String> params) {
        this.params = params;
        webService = WebSimpleFactory.getInstance(UpgradeUtils.getEntryPoint())
                .createUpgradeService();
    }

    /**
     * Values out of range are ignored, not clamped. times must be 0 to 10 and interval 100 to 3000
     * ms; otherwise the previous value stays, which starts at 3 and 200.
     */
    protected void setTimesAndInterval(int times, int interval) {
        if (times >= 0 && times <= 10) {
            this.times = times;
        }

        if (interval >= 100 && interval <= 3000) {
            this.interval = interval;
        }
    }

    @Override
    public void run() {
        UpgradeService.setSession(UserInfoUtils.getSession());
        
        Object webData = null;
        int count = 0;
        while (true) {
            if (count != 0) {
                UpgradeUtils.sleep(interval);
            }

            webData = communicate();
            
            if (webResult.httpRes) {
                break;
            }

            count++;
            // The limit is checked only after an attempt, so times of 0 or 1 both give exactly one
            // call.
            if (count >= times) {
                break;
            }
        }

        LLog.i("call, times = " + count + ", result = " + webResult);
        if (listener != null) {
            listener.onCommunicateResult(action, webResult, webData);
        }
    }

    protected abstract Object communicate();

    public enum WebActionEnum {
        submitSoftInfo, getUpgradeInfo, upgradeCallback, unRegisterSoft
    };
}

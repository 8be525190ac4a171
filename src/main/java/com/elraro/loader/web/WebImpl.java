/*
 * Turns an action and its parameters into a WebBase request, attaches the shared listener and runs
 * the request on a single background thread. Requests therefore run one after another in
 * submission order. Results reach callers only through the listener, never through deal()'s return
 * value.
 */
package com.elraro.loader.web;

import com.elraro.loader.listener.WebRequestListener;
import com.elraro.loader.utils.LLog;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImpl {
    private static WebImpl instance;

    private WebFactory factory = new WebFactory();
    private WebRequestListener listener;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private int retryTimes;

    private WebImpl() {
    }

    public static WebImpl getInstance() {
        if (null == instance) {
            instance = new WebImpl();
        }

        return instance;
    }

    public void setListener(WebRequestListener listener) {
        this.listener = listener;
    }

    public Object deal(WebBase.WebActionEnum actionEnum, Map<String, String> params) {
        LLog.i("WebImpl, deal, enum = " + actionEnum + ", params = " + params);

        WebBase base = factory.createAction(actionEnum, params);

        base.listener = listener;
        // retryTimes defaults to 0, which still gives one attempt. The 0 interval fails the range
        // check, so each request keeps its own interval.
        base.setTimesAndInterval(retryTimes, 0);
        executor.execute(base);

        return null;
    }
    
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

}

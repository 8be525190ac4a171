/*
 * Builds key/value maps that describe upgrade actions and errors, and submits them to
 * SkyServerLogger on one background thread. Every public entry point stamps its map with the app
 * versionCode and the current time in milliseconds, then calls submit. Action records are sent
 * with immediate set to false, error records with true. The executor is created on the first
 * submit and then reused, so submissions run one at a time in the order they were queued.
 */
package com.elraro.loader.event;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;
import com.elraro.loader.utils.LLog;
import com.elraro.loader.utils.TVInfoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SubmitLog {
    private static final String productID = "";
    private static final SkyServerLogger.LOGTYPE TYPE_ACTION = SkyServerLogger.LOGTYPE.Action;
    private static final SkyServerLogger.LOGTYPE TYPE_ERROR = SkyServerLogger.LOGTYPE.Error;

    private static final String TYPE_ACTION_NAME = "SystemUpgradeAction";
    private static final String TYPE_ERROR_NAME = "SystemUpgradeError";
    public static final String ACTION_GET_NEW = "get_new_upgrade";

    private static final int ACTION_LEVEL = 1;
    private static final int ERROR_LEVEL = 1;

    /**
     * Created lazily in runOnThread; because it is single-threaded, queued submissions run one
     * after another in call order.
     */
    private static ExecutorService executor;

    /**
     * Cached versionCode, where -1 means not yet read. If the lookup fails the value stays -1, so
     * the next call retries and the map carries "-1".
     */
    private static int appVersion = -1;


    /**
     * 后台日志行为记录
     * @param action  行为
     * @param params  参数
     * @param curSoftVer 当前软件版本号
     * @param curSystemVer 当前系统版本号
     * @param domain 最新版本信息
     * <p>此方法已废弃，请使用 {@link #addAction(Map)}</p>
     */
    @Deprecated
    public static void addAction(String action, String params, String curSoftVer, String curSystemVer, UpgradeDomain domain){
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("params", params);
        //当前版本
        map.put("cur_soft_ver", curSoftVer);
        map.put("cur_system_Ver", curSystemVer);
        //变更id，后台升级包id
        map.put("ota_pkg_id", String.valueOf(domain.id));
        //目标版本
        map.put("ota_soft_ver", String.valueOf(domain.tc_version));
        map.put("ota_system_ver", String.valueOf(domain.final_version));
        //当前软件版本信息，eg.APK
        map.put("app_version", String.valueOf(getAppVersion()));
        //记录操作发生的时间戳
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        submit(TYPE_ACTION, TYPE_ACTION_NAME, ACTION_LEVEL, map, false);
    }

    /**
     * 后台日志行为记录
     * @param action  行为
     * @param params  参数
     * <p>此方法已废弃, 请使用 {@link #addAction(Map)}</p>
     */
    @Deprecated
    public static void addAction(String action, String params){
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("params", params);
        //当前软件版本信息，eg.APK
        map.put("app_version", String.valueOf(getAppVersion()));
        //记录操作发生的时间戳
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        submit(TYPE_ACTION, TYPE_ACTION_NAME, ACTION_LEVEL, map, false);
    }

    /**
     * 后台日志行为记录
     * @param params 行为参数
     */
    public static void addAction(Map<String, String> params){
        //当前软件版本信息，eg.APK
        params.put("app_version", String.valueOf(getAppVersion()));
        //记录操作发生的时间戳
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The caller's map is changed in place: app_version and timestamp are added or
        // overwritten, and the same map is handed to the background thread. It must therefore be
        // mutable and should not be modified after this call.
        submit(TYPE_ACTION, TYPE_ACTION_NAME, ACTION_LEVEL, params, false);
    }

    /**
     * 出错日志记录
     * @param errorMsg 错误信息
     * @param stage 错误发生阶段
     * @param domain 最新版本信息
     */
    public static void addErrorMsg(String errorMsg, String stage, UpgradeDomain domain){
        Map<String, String> map = new HashMap<>();
        //当前软件版本信息，eg.APK
        map.put("app_version", String.valueOf(getAppVersion()));
        //记录的是错误发生的阶段
        map.put("upgrade_stage", stage);
        //记录的是错误发什么了
        map.put("error_msg", errorMsg);
        //记录操作发生的时间戳
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));

        // A null domain is accepted here, and both target-version fields become empty strings
        // instead of failing.
        map.put("new_system_version", domain == null ? "" : String.valueOf(domain.final_version));
        map.put("new_tc_version", domain == null ? "" : String.valueOf(domain.tc_version));
        submit(TYPE_ERROR, TYPE_ERROR_NAME, ERROR_LEVEL, map, true);
    }

    /**
     * Wraps the SkyServerLogger call in a Runnable so the caller returns as soon as it is queued;
     * exceptions thrown while logging or submitting are printed on the worker thread and dropped
     * rather than passed back.
     */
    private static void submit(final SkyServerLogger.LOGTYPE logtype, final String logtypename, final int level,
                               final Map<String, String> logmessage, final boolean immeditely){
        runOnThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SkyLogger.i(LLog.TAG, "submitAppLog >>>>>> " + String.valueOf(logmessage));
                    SkyServerLogger.submitAppLog(SkyContext.context, productID,
                            logtype, logtypename, level, logmessage, immeditely);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Synchronized so that two threads making the first call at the same time create only one
     * executor.
     */
    private static synchronized void runOnThread(Runnable r){
        if(executor == null){

            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(r);
    }


    /***
     * apk version
     * @return
     */
    private static int getAppVersion() {
        // Queries PackageManager for this app's own package only while no value is cached.
        if(appVersion < 0){
            try {
                PackageManager pm = SkyContext.context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(SkyContext.context.getPackageName(), 0);
                appVersion = info.versionCode;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return appVersion;
    }

}

/*
 * Turns upgrade milestones into action records for SubmitLog, pairing the device's current tc and
 * system versions with the target package described by an UpgradeDomain. addEvent uses the domain
 * stored earlier through setUpgradeDomain together with live version readings. setUpgradeDomain
 * must therefore be called first, or events are only logged as errors. addUpgradeSuccess takes its
 * domain as an argument and reads the versions saved in SharedPrfs instead.
 */
package com.elraro.loader.event;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;
import com.elraro.loader.utils.LLog;
import com.elraro.loader.utils.SharedPrfs;
import com.elraro.loader.utils.TVInfoUtils;
import com.elraro.loader.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;

public class UpgradeEventSubmit {

    private static UpgradeEventSubmit instance;
    private UpgradeDomain domain;

    private UpgradeEventSubmit(){

    }

    /**
     * Lazily created single instance, so the stored domain is shared by every caller of
     * getInstance.
     */
    public static UpgradeEventSubmit getInstance(){
        if(instance == null){
            instance = new UpgradeEventSubmit();
        }
        return instance;
    }

    public void setUpgradeDomain(UpgradeDomain domain){
        this.domain = domain;
    }


    public void addEvent(UpgradeEventEnum enumer, String params){
        SkyLogger.i(LLog.TAG, "addEvent, enum = " + enumer);
        if(domain != null){
            Map<String, String> map = new HashMap<>();
            map.put("action", enumer.toString());
            map.put("params", params);

            // Passing false reads the versions from TVInfoUtils at this moment rather than the
            // copies saved in SharedPrfs.
            map.put("cur_tc_ver", getTCVersion(false));
            map.put("cur_system_ver", getSysVersion(false));
            //变更id，后台升级包id
            map.put("ota_pkg_id", String.valueOf(domain.id));
            //目标版本
            map.put("ota_tc_ver", String.valueOf(domain.tc_version));
            map.put("ota_system_ver", String.valueOf(domain.final_version));
            SubmitLog.addAction(map);
        }else {
            SkyLogger.e(LLog.TAG, "addEvent, UpgradeDomain is null");
        }

    }

    public void addUpgradeSuccess(UpgradeDomain domain){
        SkyLogger.i(LLog.TAG, "addUpgradeSuccess, enum = ");
        if(domain != null){
            Map<String, String> map = new HashMap<>();
            map.put("action", UpgradeEventEnum.success.toString());
            map.put("params", "");

            // Passing true reads the values saved under cur_tc_ver and cur_sys_ver in SharedPrfs
            // instead of querying the device.
            map.put("cur_tc_ver", getTCVersion(true));
            map.put("cur_system_ver", getSysVersion(true));
            //变更id，后台升级包id
            map.put("ota_pkg_id", String.valueOf(domain.id));
            //目标版本
            map.put("ota_tc_ver", String.valueOf(domain.tc_version));
            map.put("ota_system_ver", String.valueOf(domain.final_version));
            SubmitLog.addAction(map);
        }else {
            SkyLogger.e(LLog.TAG, "addUpgradeSuccess, UpgradeDomain is null");
        }
    }

    /**
     * Converts the version text with VersionUtils.getIntVer and reports 0 as an empty string; for
     * example, a result of 0 gives "" while 512 gives "512".
     */
    private String getTCVersion(boolean cacheSavedVer){
        String elraroVer = "";
        if(cacheSavedVer){
            elraroVer = SharedPrfs.getString("cur_tc_ver", "");
        }else {
            elraroVer = TVInfoUtils.getInstance().getOriginElraroVersion();
        }
        int ver = VersionUtils.getIntVer(elraroVer);
        SkyLogger.i(LLog.TAG, "getTCVersion, cache = "+cacheSavedVer+", " + ver);
        return ver == 0 ? "" : ""+ver;
    }

    /**
     * Applies the same conversion as getTCVersion, but to the system version string.
     */
    private String getSysVersion(boolean cacheSavedVer){
        String sysVer = "";
        if(cacheSavedVer){
            sysVer = SharedPrfs.getString("cur_sys_ver", "");
        }else {
            sysVer = TVInfoUtils.getInstance().getDeviceSoftVer();
        }
        int ver = VersionUtils.getIntVer(sysVer);
        SkyLogger.i(LLog.TAG, "getSysVersion, cache = "+cacheSavedVer+", " + ver);
        return ver == 0 ? "" : ""+ver;
    }


    /**
     * Constant names are sent unchanged as the action value through toString, so renaming one
     * changes what the server receives.
     */
    public enum UpgradeEventEnum{

        /**
         * 收到新的OTA
         */
        new_ota,

        /**
         * 升级弹框
         */
        show_dialog,

        /**
         * 取消
         */
        dialog_cancel,

        /**
         * 确定
         */
        dialog_enter,

        /***
         * 下载开始
         */
        download_start,

        /***
         * 下载结束
         */
        download_end,

        /**
         * 安装
         */
        install,

        /***
         * 升级成功
         */
        success;
    }

}

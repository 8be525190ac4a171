/*
 * Shared constants for the upgrade flow: a log tag, string codes for how mandatory an upgrade is,
 * a UI message id, the temp-file suffix and a deprecated status enum.
 */
package com.elraro.loader.data;

public class UpgradeDefs {
    public static final String TAG = "upgrade";

    /**
     * 用来表示升级版本的强制性
     */
    public static final String FORCE = "10000";
    public static final String DEFAULT = "10001";
    public static final String REPAIR = "10002";

    public static final int MSG_ID_UPDATE_UI = 95275811;

    public static final String TMP_SUFFIX=".tmp";

    @Deprecated
    public enum UpgradeStatus{
        IDLE,  //空闲状态
        NEW,   //有新的升级
        DOWNLOADING, //正在下载升级包
        INSTALL, //正在安装升级包
    }
}

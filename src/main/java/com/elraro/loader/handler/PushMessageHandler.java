/*
 * Receives push messages, parses each as a JSON object and dispatches on its cmd field.
 * SYS_UPGRADE starts an upgrade check marked as coming from push, and SKY_MODULE_UPGRADE starts a
 * module update. Other commands, a missing cmd and a null parse result are ignored. Any exception
 * during parsing or dispatch is only logged.
 */
package com.elraro.loader.handler;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.push.SkyPushHelper;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.loader.mananger.UpgradeManager;
import com.elraro.loader.utils.LLog;
import com.elraro.system.utils.SysLog;
import com.elraro.system.version.ModuleUpdateUtil;

import java.util.Map;

public class PushMessageHandler implements SkyPushHelper.SkyPushCallbackInterface {

    final String CMD_SYS_UPGRADE= "SYS_UPGRADE";
    final String CMD_MODULE_UPGRADE = "SKY_MODULE_UPGRADE";

    @Override
    public void onCallbackWhenRegID(int result, String regid) {
        SkyLogger.i(LLog.TAG, "result = " + result + ", regid = " + regid);
    }

    @Override
    public void onCallbackWhenMsg(String msgContent) {
        SkyLogger.i(LLog.TAG, "msgContent = " + msgContent);
        try {
            Map<String, Object>  map = SkyJSONUtil.getInstance().parseObject(msgContent, new TypeReference<Map<String, Object>>(){});
            if(map != null){
                Object object = map.get("cmd");
                if(object != null){
                    // The value is trimmed and compared case-insensitively, so " sys_upgrade "
                    // still matches CMD_SYS_UPGRADE.
                    String cmd = object.toString().trim();
                    SkyLogger.i(LLog.TAG, "msg, cmd = " + cmd);
                    if(CMD_SYS_UPGRADE.equalsIgnoreCase(cmd)){
                        // The trigger source is recorded as by_push before checkUpgrade is called.
                        UpgradeManager.getInstance().setGetUpgradeWay("by_push");
                        UpgradeManager.getInstance().checkUpgrade(false);
                    }else if(CMD_MODULE_UPGRADE.equalsIgnoreCase(cmd)){
                        SysLog.info(LLog.TAG, "get cmd by push msg, have module need update");
                        ModuleUpdateUtil.getInstance().updateModule();
                    }
                }
            }

        }catch (Exception e){
            SkyLogger.e(LLog.TAG, " parse msg, exception = " + e.getMessage());
        }
    }
}

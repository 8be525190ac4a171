/*
 * Serves get and set requests for configuration keys, trying EnvConfig first and falling back to
 * PluginConfig. Each reply is stamped with the caller's start time and the current time.
 */
package com.elraro.system.cmdhandler;

import com.elraro.system.data.TCRetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.plugin.EnvConfig;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.utils.SysLog;

public class ConfigHandler {

	public static byte[] processGetCmd(String key,long timestamp){
		
		byte[] bRet = null;
		
		SysLog.info("tcsys","Get key="+key);
		
		TCSetData data = EnvConfig.getInstance().getEnvData(key);
		
		// Falls back only when EnvConfig has no entry, so a key unknown to both stores yields null
		// bytes.
		if(data == null){
			data = PluginConfig.getInstance().getPluginData(key);
		}
		
		if(data != null){
			data.setStartProcessTimestamp(timestamp);
			data.setEndProcessTimestamp(System.currentTimeMillis());
			bRet = data.toBytes();
		}
		
		return bRet;
	}
	
	public static byte[] processSetCmd(String key,TCSetData data,long timestamp){

		SysLog.info("tcsys","Set key="+key);
		
		boolean ret = EnvConfig.getInstance().setEnvData(data);
		
		// EnvConfig is offered the data alone, while PluginConfig also gets the key, and only
		// after EnvConfig refuses.
		if(!ret){
			ret = PluginConfig.getInstance().setPluginData(key,data);
		}
		TCRetData retData = new TCRetData();
		retData.setName(key);
		retData.setSuccess(ret);
		retData.setStartProcessTimestamp(timestamp);
		retData.setEndProcessTimestamp(System.currentTimeMillis());
		
		return retData.toBytes();

	}
}

/*
 * Reports user setting changes as log records. A lazily created singleton reads the chip property
 * once. sendLog builds a record on a new thread from that chip, a fixed module name and the
 * setting key and value, then passes it to send2Background. sendLogByTCSetData first turns typed
 * setting data into a string value and then goes through sendLog. Both skip the volume key.
 */
package com.elraro.system.tools;

import android.util.Log;

import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.webSDK.log.LogAPIForSubmitter;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetData.SkyConfigType;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.utils.SysLog;

public class UserActionCollect {
	
	private static UserActionCollect instance = null;
    private static final String MODULE = "SYSTEM";
    private String chip = null;
    
    private UserActionCollect() {
    	chip = SkySystemProperties.getProperty("ro.build.skymid");
    }
    
    /**
     * Created on the first call and reused afterwards, so the chip property is read only once.
     */
    public static UserActionCollect getInstance() {
        if (instance == null) {
            instance = new UserActionCollect();
        }
        return instance;
    }
    
    /**
     * The chip and MODULE are passed with every record, so every entry carries the same source
     * fields.
     */
    private String cteateUserActionData(String setKey, String setValue) {
    	return LogAPIForSubmitter.getInstance().TVSetUpLog(chip, MODULE, setKey, setValue);
    }
    
    private void send2Background(String[] log) {
    	Logger.i("start to send log to background...");
    	try {
    		TCSystemUtil.isPureAndroidCoocaaOS();
		} catch (Exception e) {
			SysLog.warn("sumbit log error");
			e.printStackTrace();
		} 
    	
    }
    
    public void sendLog(final String setKey, final String setValue) {
    	// A null key or value sends nothing.
    	if(setKey != null && setValue != null){
    		if(setKey.equals("SKY_CFG_TV_VOLUME")){//volume key disable
    			return;
    		}
    		// A new thread per call keeps building and submitting the record off the caller's
    		// thread; a null record is only logged as a warning.
    		new Thread(new Runnable() {
				
				@Override
				public void run() {
					String userActionLog = cteateUserActionData(setKey, setValue);
					if (userActionLog != null) {
						String[] userActionLogs = new String[1];
						userActionLogs[0] = userActionLog;
						send2Background(userActionLogs);
					} else {
						Log.w("tcsys", "mikan userActionLog == null !!!");
					}
				}
			}).start();
    	}
    }
    
    public void sendLogByTCSetData(String setKey, TCSetData data) {
    	if(setKey != null && data != null){
    		if(setKey.equals("SKY_CFG_TV_VOLUME")){//volume key disable
    			return;
    		}
    		String setValue = null;
    		SkyConfigType type = SkyConfigType.valueOf(data.getType());
    		// Enum data yields its current option, switch data "true" or "false", and range and
    		// info data their current value as a string.
    		switch (type) {
			case SKY_CONFIG_ENUM:
				TCEnumSetData setEnumData = (TCEnumSetData) data;
				setValue = setEnumData.getCurrent();
				break;
			case SKY_CONFIG_SWITCH:
				final TCSwitchSetData setSwitchData = (TCSwitchSetData) data;
				setValue = String.valueOf(setSwitchData.isOn());
				break;
			case SKY_CONFIG_RANGE:
				TCRangeSetData setRangeData = (TCRangeSetData) data;
				setValue = String.valueOf(setRangeData.getCurrent());
				break;
			case SKY_CONFIG_INFO:
				TCInfoSetData setInfoSetData = (TCInfoSetData) data;
				setValue = String.valueOf(setInfoSetData.getCurrent());
				break;

			// Other types leave setValue null, so sendLog drops them.
			default:
				break;
			}
    		sendLog(setKey, setValue);
    	}
    }
    
}

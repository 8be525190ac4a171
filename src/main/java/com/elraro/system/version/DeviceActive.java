package com.elraro.system.version;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.tools.DeviceInfo;
import com.elraro.system.tools.HttpGetUtil;
import com.elraro.system.utils.SysLog;

import java.io.IOException;
import java.util.Map;

public class DeviceActive
{
    private final String KEY_FOR_DEVICE_ID = "KEY_FOR_DEVICE_ID";
    private final String KEY_FOR_ETH_MAC = "KEY_FOR_ETH_MAC";
    private final String KEY_FOR_WIFI_MAC = "KEY_FOR_WIFI_MAC";
    private final String KEY_FOR_NEXT_UPDATE_TIME = "KEY_FOR_NEXT_UPDATE_TIME";
    private final String KEY_FOR_IS_ACTIVE = "KEY_FOR_IS_ACTIVE";
    
    private String deviceId = null;
    private String ethMac = null;
    private String wifiMac = null;
    
    public DeviceActive()
    {
    
    }
    
    public static DeviceActive getInstance()
    {
        return Instance.instance;
    }
    private static class Instance
    {
        static DeviceActive instance = new DeviceActive();
    }
    
    public boolean submitDeviceInfo()
    {
        boolean isSucc = false;
        
        deviceId = SkyShareData.getSharedValue(KEY_FOR_DEVICE_ID);
        ethMac = DeviceInfo.getInstance().getDeviceMacWithoutColon();
        wifiMac = getWifiMac();
        
        boolean isNeedSubmit = isNeedSubmit(deviceId, ethMac, wifiMac);
        if (!isNeedSubmit){
            SysLog.warn("not need active device");
            return true;
        }
        
        String url = "http://device-service.example/deviceService/activeDevice/tv";
        url = url + "?currDeviceId=" + deviceId 
                + "&mac=" + ethMac
                + "&barcode=" + DeviceInfo.getInstance().getBarcode();
        
        if (wifiMac != null && !wifiMac.equals("")){
            url = url + "&mac2=" + wifiMac;
        }
        
        String ret = null;
        try
        {
            ret = HttpGetUtil.getInstance().httpGetFunction(url);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        isSucc = parseJson(ret);
        return isSucc;
    }
    
    private boolean isNeedSubmit(String deviceId, String ethMac, String wifiMac)
    {
        boolean isNeedSubmit = false;
        
        // device id 为空、改了ethmac/wifimac、时间到
        if (deviceId == null || deviceId.equals("")
                || isEthMacChange(ethMac)
                || isWifiMacChange(wifiMac)
                || isTimeToUpdate()){
            isNeedSubmit = true;
            SysLog.info("is need submit device active");
        }
        
        return isNeedSubmit;
    }
    
    private boolean isTimeToUpdate()
    {
        long nextUpdateTime = SkyShareData.getLongSharedValue(KEY_FOR_NEXT_UPDATE_TIME);
        long currTime = System.currentTimeMillis();    // ms
        
        return nextUpdateTime < currTime;
    }
    
    private boolean isEthMacChange(String ethMac)
    {
        boolean isChange = false;
        
        if (ethMac == null || ethMac.equals("")){
            SysLog.warn("eth mac is null not need submit device!!!");
        }else{
            String saveEthMac = SkyShareData.getSharedValue(KEY_FOR_ETH_MAC);
            if (saveEthMac == null || saveEthMac.equals("") 
                    || !ethMac.equals(saveEthMac)){
                SysLog.info("eth mac is change");
                isChange = true;
            }
        }
        
        return isChange;
    }
    
    private String getWifiMac()
    {
        SkyIpInfo info = WifiConnecter.getInstance().getIpInfo();
        String mac = null;
        if (info != null && info.mac != null && !info.mac.equals("") 
                && !info.mac.equals("00:00:00:00:00:00")){
            mac = info.mac.replaceAll(":", "");
        }else{
            SysLog.info("wifi mac is null");
        }
        
        return mac;
    }
    
    private boolean isWifiMacChange(String wifiMac)
    {
        boolean isChange= false;
        
        if (wifiMac != null && !wifiMac.equals("")){
            String saveWifiMac = SkyShareData.getSharedValue(KEY_FOR_WIFI_MAC);
            if (saveWifiMac != null && !saveWifiMac.equals("")
                    && !wifiMac.equals(saveWifiMac)){
                SysLog.info("wifi mac is change");
                isChange = true;
            }
        }
        
        return isChange;
    }

    private boolean parseJson(String json)
    {
        boolean isSucc = false;
        
        if (json == null || json.equals("")){
            SysLog.warn("json is null");
            return false;
        }
        
        try
        {
            Map<String, Object> jsonMap = (Map<String, Object>) SkyJSONUtil.getInstance().parse(json, Map.class);
            if (jsonMap != null && !jsonMap.isEmpty()){
                String deviceId = jsonMap.get("deviceId").toString();
                boolean isActive = (Boolean)jsonMap.get("isActive");
                long nextUpdateTime = (Long)jsonMap.get("nextUpdateTime");
                
                SysLog.info(deviceId + " " + isActive + " " + nextUpdateTime);
                
                SkyShareData.setSharedValue(KEY_FOR_DEVICE_ID, deviceId);
                SkyShareData.setBooleanSharedValue(KEY_FOR_IS_ACTIVE, isActive);
                SkyShareData.setLongSharedValue(KEY_FOR_NEXT_UPDATE_TIME, nextUpdateTime);
                SkyShareData.setSharedValue(KEY_FOR_ETH_MAC, ethMac);
                SkyShareData.setSharedValue(KEY_FOR_WIFI_MAC, wifiMac);
                
                SysLog.info("active device success");
                isSucc = true;
            }else{
                SysLog.warn("json map is null");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            SysLog.warn("active device fail");
        }
        

        return isSucc;
    }
    
    public boolean isActive()
    {
    	return SkyShareData.getBooleanSharedValue(KEY_FOR_IS_ACTIVE);
    }
}

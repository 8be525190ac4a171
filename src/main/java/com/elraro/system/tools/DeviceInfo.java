/*
 * Gathers identity values for the device: a MAC-based unique ID, panel size, model, firmware
 * versions, chip id, type, barcode and owner. Most getters read a PluginConfig entry or a
 * SkySystemProperties property, falling back to a second source when the first gives nothing. The
 * MAC lookups share the singleton's fields, so the first non-empty MAC found is reused by later
 * calls without repeating them. Version strings become numbers in two schemes: base-1000 weighting
 * per dot segment, or zero-padded concatenation. getDevicePanelSize relies on getBarcode and the
 * device type property when the plugin has no size.
 */
package com.elraro.system.tools;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.net.connecter.EthernetConnecter;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.utils.SysLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

    /**
     * Created on the first getInstance call and reused afterwards; the cached MAC lives in this
     * one object.
     */
    private static DeviceInfo instance = null;
    private final String TAG = "DeviceInfo";

    /**
     * Raw MAC, colons included; both lookup methods return it at once when non-empty, so it acts
     * as the cache for every later call.
     */
    private String mac = null;
    private String macWithoutColon = null;
    private final String defaultOwner = "system";

    public static DeviceInfo getInstance(){
        if(instance == null){
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     *
     * @Title: getDeviceMacWithoutColon
     * @Description: 获取设备的mac地址，去掉冒号
     * @param:
     * @return: String
     * @throws
     */
    public String getDeviceMacWithoutColon(){
        // Lookups run only while no colon-less value is cached: the file source first, then the
        // plugin and network path when the file gives null or empty.
        if(macWithoutColon == null || macWithoutColon.equals("")){
            mac = getTvUniqueIdCodeByFile();
            if(mac == null || mac.equals("")){
                mac = getTvUniqueIdCode();
            }
        }

        // If every source gave null, macWithoutColon keeps its earlier value, which is null on a
        // first call; "AA:BB:CC:00:11:22" becomes "AABBCC001122".
        if(mac != null){
            macWithoutColon = mac.replaceAll(":", "");
        }

        SysLog.info("mac = " + macWithoutColon);

        return macWithoutColon;
    }

    /**
    * @Title: getTvUniqueIdCodeByFile
    * @Description: 读取编码文件，获取mac地址
    * @param:
    * @return: String
    * @throws
    */
    private String getTvUniqueIdCodeByFile() {
        if (mac != null && !mac.equals("")) {
            SysLog.info("env get mac by file = " + mac);
            return mac;
        }

        // On systems that aren't pure Android OS, the MAC is the trimmed third.get.mac property
        // and no file is read.
        if (!TCSystemUtil.isPureAndroidCoocaaOS()) {
            String macaddress = SkySystemProperties.getProperty("third.get.mac");
            return macaddress == null ? null : macaddress.trim();
        }
        else {
            mac = SysFileUtil.getInstance().getAndroidEthernetMacByFile();
            SysLog.info("env get mac by file = " + mac);
            return mac;
        }
    }
    
    /**
     *
     * @Title: getTvUniqueIdCode
     * @Description: 先从plugin读取，如果获取不到，则从有线或无线网络信息读取
     * @param:
     * @return: String
     * @throws
     */
    private String getTvUniqueIdCode() {

        if (mac != null && !mac.equals("")) {
            SysLog.info("env get mac by share mac = " + mac);
            return mac;
        }

        if (!TCSystemUtil.isPureAndroidCoocaaOS()) {
            String macaddress = SkySystemProperties.getProperty("third.get.mac");
            return macaddress == null ? null : macaddress.trim();
        }

        // Plugin value is preferred; the network interfaces are asked only when it is null or
        // empty.
        mac = getMacByPlugin();
        if (mac != null && !mac.equals("")) {
            SysLog.info("env get mac by plugin = " + mac);
        }
        else {
          mac = getMacByNetInfo();
          SysLog.info("env get mac by net mac = " + mac);
        }
        return mac;
    }

    private String getMacByPlugin() {
        String mac = null;
        // The cast assumes this plugin entry is a TCInfoSetData; its current value is taken as the
        // ID.
        TCInfoSetData infoSetData = (TCInfoSetData) PluginConfig.getInstance().getPluginData(
                        "SKY_CFG_TV_UNIQUE_IDENTIFICATION_CODE");
        if (infoSetData != null) {
            mac = infoSetData.getCurrent();
        }
        return mac;
    }

    private String getMacByNetInfo() {
        String mac = null;
        // Ethernet wins whenever it reports a non-null mac, even an empty one; Wi-Fi is asked only
        // otherwise.
        SkyIpInfo ethIpInfo = EthernetConnecter.getInstance().getIpInfo();
        if (null != ethIpInfo && null != ethIpInfo.mac) {
            mac = ethIpInfo.mac;
            SysLog.info("env get mac by net eth mac = " + mac);
        }
        else {
            SkyIpInfo wifiIpInfo = WifiConnecter.getInstance().getIpInfo();
            if (null != wifiIpInfo && null != wifiIpInfo.mac) {
                mac = wifiIpInfo.mac;
                SysLog.info("env get mac by net wifi mac = " + mac);
            }
        }
        return mac;
    }

    /**
     * @Title: getDevicePanelSize
     * @Description: 获取设备的屏幕尺寸；可以从plugin里面拿；也可以截取条形码前2位
     * @param:
     * @return: String
     * @throws
     */

    public String getDevicePanelSize() {
        // "00" is returned when neither the plugin nor the barcode and type give a size.
        String size = "00";
        TCSetData setData = PluginConfig.getInstance().getPluginData(
                        "SKY_CFG_TV_PANEL_SIZE");
        if (setData != null) {
            TCInfoSetData sizeData = (TCInfoSetData) setData;
            // A plugin value counts only when non-empty; otherwise the barcode path runs.
            if (sizeData.getCurrent() != null && !sizeData.getCurrent().equals("")) {
                size = sizeData.getCurrent();
                SysLog.info(TAG, "panel size = " + size);
                return size;
            }
        }

        String barcode = getBarcode();
        String tvType = SkySystemProperties.getProperty("ro.build.skytype");
        // Both the barcode and ro.build.skytype are needed; if either is null the result stays
        // "00".
        if (barcode != null && tvType != null) {
            // Keeps the barcode part before the first "-" and cuts it where the device type
            // starts. With "55E6000-X" and type "E6000" that gives "55". If the type is not found,
            // the first two characters (or fewer, if the part is shorter) are used. If the type
            // starts the part, the result is empty.
            String sizeWithType = barcode.split("-")[0];
            int index = sizeWithType.indexOf(tvType);
            if (index != -1) {
                size = sizeWithType.substring(0, index);
            } else {
                size = sizeWithType.substring(0, Math.min(2, sizeWithType.length()));
            }

            SysLog.info(TAG, "panel size = " + size);
        }

        return size;
    }

    /**
     *
     * @Title: getDeviceModel
     * @Description: 设备型号
     * @param:
     * @return: String
     * @throws
     */
    public String getDeviceModel() {
        return SkySystemProperties.getProperty("ro.build.skymodel");
    }

    /**获取设备的固件版本*/
    public String getDeviceSoftVer() {
        return SkySystemProperties.getProperty("ro.build.skyversion");
    }

    /**获取设备的固件版本（整数形式）*/
    public int getDeviceSoftVerByInt() {
        try {
            String sysVersion = getDeviceSoftVer();
            SysLog.info("Version=" + sysVersion);
            if (sysVersion == null) {
                SysLog.info("skyversion getted from systemInfo is null, set default int version to 0");
                return 0;
            }
            // Each dot segment, taken from the right, is weighted by a growing power of 1000:
            // "1.2.3" gives 3 + 2*1000 + 1*1000000 = 1002003.
            int ret = 0;
            int multi = 1;
            int index;

            // The loop stops when no dot is left (index -1) or the only dot is first (index 0);
            // substring(index + 1) then takes the leftmost segment.
            while ((index = sysVersion.lastIndexOf('.')) > 0) {
                ret += Integer.valueOf(sysVersion.substring(index + 1)).intValue()
                                * multi;
                // A negative running sum, such as after int overflow, yields 0; a non-numeric
                // segment throws and is caught below, also yielding 0.
                if (ret < 0) {
                    return 0;
                }
                sysVersion = sysVersion.substring(0, index);
                multi *= 1000;
            }
            ret += Integer.valueOf(sysVersion.substring(index + 1)).intValue() * multi;
            if (ret < 0)
                return 0;
            SysLog.info("----system version: " + ret);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**获取设备的天智固件版本*/
    public String getElraroVersion() {
    	// Returns the packed number as a decimal string, "0" when the file value can't be parsed.
    	String versionStr = SysFileUtil.getInstance().getTCVerByFile();
        long ret = covertElraroVersion(versionStr);
        return String.valueOf(ret);
    }
    /**
     * 将点分格式的版本号（如1.0.9.0）转成数字格式
     * @param elraroVersion
     * @return
     */
    private long covertElraroVersion(String elraroVersion){
    	System.out.println("elraroVersion="+elraroVersion);
    	try{
    		String verSegs[] = elraroVersion.split("\\.");
    		System.out.println("versegs.length="+verSegs.length);
    		//验证tianci ver的合法性
    		if(verSegs.length>0){
    			StringBuilder retElraroVersion = new StringBuilder();
	    		for(int i=verSegs.length;i>0;i--){
	    			//最后一段补足6位，其余补足2位
	    			if(i==verSegs.length){
						retElraroVersion.insert(0, compensateNum(Integer.valueOf(verSegs[i-1]),6));
	    			}else{
	    				retElraroVersion.insert(0, compensateNum(Integer.valueOf(verSegs[i-1]),2));
	    			}
	    		}
	    		// Leading zeros vanish in the parse; a null or non-numeric input throws, is
	    		// caught, and gives 0, as does a string of only dots, whose split is empty.
	    		return Long.valueOf(retElraroVersion.toString());
    		}
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
    	return 0l;
    }
    /**
     * 原数字不足bitnum位的前面补0
     * @param inum
     * @param bitnum 目标字符串长度
     * @return
     */
	private static String compensateNum(int inum, int bitnum) {
		// Prepends zeros up to bitnum characters: (9, 2) gives "09"; a number already that long or
		// longer is returned unchanged.
		String numstr = String.valueOf(inum);
		StringBuilder str = new StringBuilder(numstr);
		for (int i = numstr.length(); i < bitnum; ++i) {
			str.insert(0, "0");
		}
		System.out.println("retstr=" + str);
		return str.toString();
	}

    /**获取设备的chipid*/
    public String getDeviceChipid() {
        return SkySystemProperties.getProperty("ro.build.skymid");
    }

    /**获取设备的枚举类型*/
    public String getDeviceType() {
        return SkySystemProperties.getProperty("ro.build.skytype");
    }

    /**获取设备的条形码*/
    public String getBarcode() {
        String barcode = null;
        TCSetData setData = PluginConfig.getInstance().getPluginData(
                        "Bar_Code");
        if (setData != null) {
            TCInfoSetData infoSetData = (TCInfoSetData) setData;
            barcode = infoSetData.getCurrent();
            barcode = filterBarcode(barcode);
        }
        return barcode;
    }

    private String filterBarcode(String barcode) {
        String ret = barcode;
        if(barcode != null && !barcode.equals("")){
            // Inside the class only the first '^' negates, so everything except ASCII digits,
            // letters, '-' and '^' is removed.
            String regEx="[^0-9^a-z^A-Z^-]";
            Pattern pat = Pattern.compile(regEx);
            Matcher mat=pat.matcher(barcode);
            ret = mat.replaceAll("");
            // The cleaned barcode is cut to at most 29 characters; null or empty input is returned
            // as is.
            if (ret.length() > 29) {
                ret = ret.substring(0, 29);
            }
        }
        return ret;
    }

    /*
     * 获取设备的归属地<br> 1)从plugin中读取如果没有 2)读取ro.build.dev_owner 如果没有 3)设置为system 返回
     */
    public String getDevOwner() {
        String devOwner = null;
        TCSetData setData = PluginConfig.getInstance().getPluginData(
                        "SKY_CFG_TV_SYSTEM_OWNER");
        if (setData != null) {
            TCInfoSetData infoSetData = (TCInfoSetData) setData;
            devOwner = infoSetData.getCurrent();
            if (devOwner != null && !devOwner.equals("")) {
                SysLog.info("plugin owner : " + devOwner);
                return devOwner;
            }
        }

        devOwner = SkySystemProperties.getProperty("ro.build.dev_owner");
        SysLog.info("dev owner=" + devOwner);
        // Empty or missing property falls back to "system", so this method never returns null or
        // empty.
        if (devOwner == null || devOwner.equals("")) {
            devOwner = "system";
            SysLog.info("default owner=" + devOwner);
        }
        return devOwner;
    }

}

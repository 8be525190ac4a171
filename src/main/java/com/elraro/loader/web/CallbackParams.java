/*
 * Holds the integer fields of an upgrade callback report and flattens them into a string map for
 * sending. The nested enums name the operation types and their possible results. PackageType
 * stores an ordinal of PackageTypeEnum rather than the enum itself.
 */
package com.elraro.loader.web;

import java.util.HashMap;
import java.util.Map;

public class CallbackParams {
	public static enum InstallResult {start};
	public static enum UserOptResult {upgrade, reminder, nonUpgrade};
	public static enum DownloadResult {right, exception, cancel, md5Error, lackSpace};
	public static enum ReceiveResult {right, nonExist, mismatchVer, mismatchConditions, pkgError};
	public static enum OpratorTpye {receivePkg, downloadRes, userOpt , installProc};
	public static enum PackageTypeEnum {system , module , file};
	public static final int UNKNOW_ERROR = 8888;
	public int PackageId = 0;
	public int PackageType = PackageTypeEnum.system.ordinal();
	public int type;
	public int resule_code;
	public int PushMsgId;
	
	public CallbackParams(){
		this.PackageId = 0;
		this.PackageType = PackageTypeEnum.system.ordinal();
	}
	
    /**
     * Calls this() first, so PackageId and PackageType get their defaults before type and the
     * result code are set.
     */
    public CallbackParams(int type, int result_code){
        this();
    	this.type = type;
    	this.resule_code = result_code;
    }
	
    /**
     * Each int is turned into text by string concatenation, so an unset field appears as "0". The
     * keys match the field names, including "resule_code".
     */
    public Map<String, String> toMap() {
    	Map<String,String>  map = new HashMap<String, String>();
    	map.put("PackageId", ""+ PackageId);
    	map.put("PackageType", "" + PackageType);
    	map.put("type", "" + type);
    	map.put("resule_code", "" + resule_code);
    	map.put("PushMsgId", "" + PushMsgId);
    	return map;
    }
}

package com.elraro.system.version;

import com.obbetia.framework.skysdk.app.SkyAppInfo;
import com.obbetia.framework.skysdk.app.SkyAppService;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.loader.SkyLoaderServiceDefs;
import com.elraro.system.data.ModuleVerItem;
import com.elraro.system.db.ModuleVersonTable;
import com.elraro.system.tcfunction.TCUserFuction;
import com.elraro.system.tools.DeviceInfo;
import com.elraro.system.tools.HttpPostUtil;
import com.elraro.system.utils.SysLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModuleVersion
{
    public static final Object object = new Object();
    public static ModuleVersion instance = null;
    
    private final String DEFAULT_LOCAL_VERSION = "0";
    private final String DEFAULT_ONLINE_VERSION = "unknown";
    private final String TAG = "ModuleVersion";

    private ModuleVersion()
    {
        initRegLocalSysApp();
        initRegLocalCfg();
    }
    
    public static ModuleVersion getInstance()
    {
        synchronized (object)
        {
            if (instance == null){
                instance = new ModuleVersion();
            }
        }
        
        return instance;
    }
    
    private void initRegLocalSysApp()
    {
        SysLog.info(TAG, "--- initRegLocalSysApp ---");
        // 向本地数据库添加apk的版本
        List<SkyAppInfo> systemApps = SkyAppService.getSkyAppService(SkyContext.getContext()).getLocalAllApps();
        String appVer = null;
        for (SkyAppInfo app : systemApps){
            if (isPropertyNeedUpgradeApps(app.pname)){
                ModuleVerItem item = ModuleVersonTable.getInstance().getModuleItem(app.pname);
                appVer = String.valueOf(app.versionCode);
                if (item != null){
                    String localVer = item.getLocal_ver();
                    if (localVer != null && !localVer.equals(appVer)){
                        // 更新本地版本
                        SysLog.info(TAG, "updateLocalVerInfoToDB name = " + app.pname
                                + " ver = " + appVer);
                        ModuleVersonTable.getInstance().updateLocalVerInfoToDB(app.pname, appVer);
                    }
                }else{
                    // 添加一条新数据
                    SysLog.info(TAG, "addModuleVerinfoToDB name = " + app.pname
                            + " local ver = " + appVer
                            + " online ver = " + DEFAULT_ONLINE_VERSION);
                    ModuleVersonTable.getInstance().addModuleVerinfoToDB(app.pname,
                            appVer, DEFAULT_ONLINE_VERSION, SkyLoaderServiceDefs.LoaderModule.MODULE.toString());
                }
            }
        }
    }
    
    private void initRegLocalCfg()
    {
        SysLog.info(TAG, "--- init Reg Local Cfg ---");
        
        // backdoor 
        ModuleVerItem backdoorItem = ModuleVersonTable.getInstance().getModuleItem("backdoor_db");
        if (backdoorItem == null){
            SysLog.info(TAG, "addModuleVerinfoToDB name = " + "backdoor_db"
                    + " ver = " + DEFAULT_LOCAL_VERSION);
            ModuleVersonTable.getInstance().    addModuleVerinfoToDB("backdoor_db",
                    DEFAULT_LOCAL_VERSION, DEFAULT_ONLINE_VERSION, SkyLoaderServiceDefs.LoaderModule.MODULE.toString());
        }
    }
    
    private ArrayList<ModuleInfo> getRegisterDBModule()
    {
        ArrayList<ModuleInfo> list = null;
        ArrayList<ModuleVerItem> items = ModuleVersonTable.getInstance().getAllModuleVerItem();
        if (items == null || items.isEmpty()){
            SysLog.warn(TAG, "not module need to reg");
            return list;
        }
        
        list = new ArrayList<ModuleInfo>();
        boolean isNeedReg = false;
        for (ModuleVerItem item : items){
            isNeedReg = isModuleNeedReg(item);
            if (isNeedReg){
                ModuleInfo info = new ModuleInfo(item.getPkgname(), item.getLocal_ver());
                list.add(info);
            }
        }
        
        return list;
    }
    
    public boolean submitToWebServer()
    {
        boolean isOK = true;
        
        ArrayList<ModuleInfo> list = getRegisterDBModule();
        if (list == null || list.size() == 0){
            SysLog.info(TAG, "not module need submit");
            return isOK;
        }
        
        isOK = regToWeb(list);
        
        return isOK;
    }
    
    public boolean registerUpgradeModule(String moduleType, String module, String version)
    {
        boolean isOK = false;
        
        if (version == null || version.equals("")
                || module == null || module.equals("")){
            SysLog.warn(TAG, "reg module fale by module / version / moduleType is null");
            return isOK;
        }
        
        ModuleVerItem item = ModuleVersonTable.getInstance().getModuleItem(module);
        if (item == null){
            SysLog.info(TAG, "reg module to local by first");
            ModuleVersonTable.getInstance().addModuleVerinfoToDB(module, version,
                    DEFAULT_ONLINE_VERSION, moduleType);
        }else{
            if (!item.getLocal_ver().equals(version)){
                SysLog.info(TAG, "reg module to local & update");
                ModuleVersonTable.getInstance().updateLocalVerInfoToDB(module, version);
            }
        }

        ModuleInfo info = new ModuleInfo(module, version);
        ArrayList<ModuleInfo> list = new ArrayList<ModuleInfo>();
        list.add(info);
        
        isOK = regToWeb(list);
        
        return isOK;
    }
    
    private boolean regToWeb(ArrayList<ModuleInfo> infos)
    {
        boolean isOK = false;

        if (infos == null || infos.isEmpty()){
            SysLog.warn(TAG, "submit module info false by infos is null");
            return isOK;
        }
        
        String moduleInfoJson = SkyJSONUtil.getInstance().compile(infos);
        if (moduleInfoJson == null || moduleInfoJson.equals("")){
            SysLog.warn(TAG, "json info is null");
            return isOK;
        }
        
        SysLog.info(TAG, "reg to web infos json = " + moduleInfoJson);
        
        // post
        String serverPath = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER);
        String path = "http://" + serverPath + File.separator +
				 "Framework/tvos/index.php?_r=base/upgrade/upgradeAction/SubmitInfo"; 
        
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dev_mac", DeviceInfo.getInstance().getDeviceMacWithoutColon());
        map.put("params", moduleInfoJson);
        map.put("soft_type", "module");
        map.put("_s", TCUserFuction.getInstance().session);
        map.put("ws", "");
        
        String ret = HttpPostUtil.getInstance().sendPostMsgWithUTF8(path, map);
        if (ret != null && ret.equals("1")){
            SysLog.info(TAG, "module reg succ");
            saveSubmitRecord(infos);
            isOK = true;
        }else{
            SysLog.warn(TAG, "post false");
        }

        return isOK;
    }
    
    // 记录本次注册的所有module，更新local ver = online ver
    private void saveSubmitRecord(ArrayList<ModuleInfo> infos)
    {
        for (ModuleInfo info : infos){
            saveSubmitRecord(info.bag_name, info.module_version, "MODULE");
        }
    }
    
    private boolean isModuleNeedReg(ModuleVerItem item)
    {
        boolean isNeed = false;
        
        if (item != null)
        {
            String onlineVer = item.getOnline_ver();
            String localVer = item.getLocal_ver();
            if (onlineVer != null && localVer != null){
                if (!localVer.equals(onlineVer)){
                    isNeed = true;
                }
            }
        }
        
        return isNeed;
    }
    
    private boolean isPropertyNeedUpgradeApps(String pkgName)
    {
        boolean isNeedUpgrade = false;
        if (pkgName == null || pkgName.equals("")){
            return isNeedUpgrade;
        }
        
        List<String> needRegisterApps = SkyNeedUpgradeApps.getPropertyList();
        if (needRegisterApps != null && needRegisterApps.contains(pkgName)){
            isNeedUpgrade = true;
        }
        
        return isNeedUpgrade;
    }
    
    public void saveSubmitRecord(String module, String version, String moduleType)
    {
        ModuleVerItem item = ModuleVersonTable.getInstance().getModuleItem(module);
        if (item != null){
            SysLog.info(TAG, "update online version = " + version);
            ModuleVersonTable.getInstance().updateOnlineVerInfoToDB(module, version);
        }else{
            SysLog.info(TAG, "insert new version = " + version);
            ModuleVersonTable.getInstance().addModuleVerinfoToDB(module, version, version, moduleType);
        }
    }
    
    public int getModuleVersion(String mouduleName)
    {
        int ver = 0;
        if (mouduleName == null || mouduleName.isEmpty()){
            return ver;
        }
        
        ModuleVerItem item = ModuleVersonTable.getInstance().getModuleItem(mouduleName);
        if (item != null){
            try{
                ver = Integer.valueOf(item.getLocal_ver());
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
        return ver;
    }
}

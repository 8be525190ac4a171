package com.elraro.system.version;

import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.upgrade.ModuleUpgradeDomain;
import com.elraro.player.download.DownloadPlayerPlugin;
import com.elraro.system.command.TCSystemCmd;
import com.elraro.system.data.ModuleVerItem;
import com.elraro.system.data.UpgradeApp;
import com.elraro.system.db.ModuleVersonTable;
import com.elraro.system.tools.BackdoorConfig;
import com.elraro.system.tools.DeviceInfo;
import com.elraro.system.tools.HttpGetUtil;
import com.elraro.system.tools.HttpPostUtil;
import com.elraro.system.utils.SysLog;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * get update info and sent cmd to update
 */  
public class ModuleUpdateUtil
{
    private static ModuleUpdateUtil instance = null;
    private final String TAG = "ModuleUpdateUtil";
    
    public ModuleUpdateUtil()
    {
        
    }
    
    public static ModuleUpdateUtil getInstance()
    {
        if (instance == null){
            instance = new ModuleUpdateUtil();
        }
        
        return instance;
    }
    
    public void updateByModuleName(final String moduleName)
    {
        if (moduleName == null || moduleName.equals("")){
            return;
        }
        
        new Thread(new Runnable() {
            
            @Override
            public void run()
            {
            	try
                {
            		
            		String serverPath = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER);
            		String path = "http://" + serverPath + File.separator +
							 "Framework/tvos/index.php?_r=base/upgrade/upgradeAction/GetModuleInfo&bag_name="
							 + moduleName + "&mac=" + DeviceInfo.getInstance().getDeviceMacWithoutColon();
					String ret = HttpGetUtil.getInstance().httpGetFunction(path);	
                	SysLog.info("ret = " + ret);
                	ModuleUpdateUtil.getInstance().update(ret);
        		} 
        		catch (IOException e)
        		{
        			e.printStackTrace();
        		}
            }
        }).start();
    }
    
    public void updateModule()
    {
        new Thread(new Runnable() {
            
            @Override
            public void run()
            {
                try{
                    String moduleInfoJson = getModuleJson();
                    if (moduleInfoJson == null){
                        SysLog.warn(TAG, "module info is null, cancel update");
                        return;
                    }
                    SysLog.info(TAG, "json = " + moduleInfoJson);
                    
                    String serverPath = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER);
                    
                    String path = "http://" + serverPath + File.separator +
                                     "Framework/tvos/index.php?_r=base/upgrade/upgradeAction/GetModuleList";

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("mac", DeviceInfo.getInstance().getDeviceMacWithoutColon());
                    map.put("params", moduleInfoJson);
                    map.put("model", DeviceInfo.getInstance().getDeviceType());
                    map.put("chip", DeviceInfo.getInstance().getDeviceModel());
                    map.put("tc_version", DeviceInfo.getInstance().getDeviceSoftVer());
                    map.put("sys_version", DeviceInfo.getInstance().getElraroVersion());

                    String ret = HttpPostUtil.getInstance().sendPostMsgWithUTF8(path, map);
                    if (ret == null){
                        SysLog.warn(TAG, "post params is null");
                        return;
                    }
                    
                    SysLog.info(TAG, "ret = " + ret);
                    
                    ModuleUpdateUtil.getInstance().update(ret);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    public void update(String whole)
    {
        if (whole == null || whole.equals("")){
            SysLog.warn(TAG, "update false by params is null");
            return;
        }
        
        List<ModuleUpgradeDomain> arrayModule = null;
        ModuleUpgradeDomain banyanDomain = null;
        
        try{
            arrayModule = SkyJSONUtil.getInstance().parseArray(whole, ModuleUpgradeDomain.class);
        }catch(Exception e){
            try{
                banyanDomain = SkyJSONUtil.getInstance().parseObject(whole, ModuleUpgradeDomain.class);
            }catch(Exception err){
                err.printStackTrace();
            }
            e.printStackTrace();
        }
        
        if (banyanDomain != null){
            try{
                UpgradeApp updateDbApp = new UpgradeApp(banyanDomain);
                SysLog.info(TAG, "domain app=" + updateDbApp.getPackageName());
                if (updateDbApp.getPackageName().equals("libvideoparse")){
                    updateVideoPlugin(updateDbApp);
                }else if (updateDbApp.getPackageName().equals("backdoor_db")){
                    BackdoorConfig.getInstance().updateOnlineBackdoor(updateDbApp);
                }else if (updateDbApp.getPackageName().equals("com.elraro.ad")){
                	sendCmd2Ad(updateDbApp);
                }
            }catch(Exception err){
                err.printStackTrace();
            }

            return;
        }
        
        if (arrayModule == null){
            return;
        }
        
        List<UpgradeApp> list = convert(arrayModule);
        for (UpgradeApp upgradeApp : list){
            try{
                SysLog.info(TAG, "domains app=" + upgradeApp.getPackageName());
                if (upgradeApp.getPackageName().equals("libvideoparse")){
                    updateVideoPlugin(upgradeApp);
                    continue;
                }else if (upgradeApp.getPackageName().equals("backdoor_db")){
                    BackdoorConfig.getInstance().updateOnlineBackdoor(upgradeApp);
                }
            }catch(Exception err){
                err.printStackTrace();
            }
        }
    }

    private void updateVideoPlugin(UpgradeApp upgradeApp)
    {
        Log.d("ZC", ">ZC<  TC_SYSTEM_CMD_PUSH_REFRESH_VIDEO_PLUGIN_SO");
        
        String url = upgradeApp.getDownloadUrl();
        int version = upgradeApp.getVersion();
        String md5 = upgradeApp.getMd5();

        DownloadPlayerPlugin.getInstance().setDownLoadData(md5, url,
                version);
        DownloadPlayerPlugin.getInstance().startup();
    }
    
    private void sendCmd2Ad(UpgradeApp app)
    {
    	String adTarget = "com.elraro.ad/com.elraro.ad.AdService";
		SkyCmdURI uri = buildCmdURI(adTarget, TCSystemCmd.TC_SYSTEM_CMD_PUSH_UPDATE_AD.toString());

        SkyApplication.getApplication().sendCommand(SkyContext.getListener(), uri, app.toSkyData().toBytes());
    }
    
    private SkyCmdURI buildCmdURI(String target, String cmd)
	{
		try
		{
			Log.d("sendcmd", "buildCmdURI="+"elraro://" + target + "?cmd=" + cmd);
			return new SkyCmdURI("elraro://" + target + "?cmd=" + cmd);
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		catch (SkyCmdURI.SkyCmdPathErrorException e)
		{
			e.printStackTrace();
		}

		return null;
	}
    
	private List<UpgradeApp> convert(List<ModuleUpgradeDomain> list){
		List<UpgradeApp> domains = new ArrayList<UpgradeApp>();
		if (list == null){
			domains = null;
		}else{
			for (ModuleUpgradeDomain domain : list){
			    try{
                    UpgradeApp upApp = new UpgradeApp(domain);
                    domains.add(upApp);
			    }catch(Exception err){
			        err.printStackTrace();
			    }
			}
		}

		return domains;
	}
	
	private String getModuleJson()
	{
	    String jsonItems = null;
	    ArrayList<ModuleVerItem> items = ModuleVersonTable.getInstance().getAllModuleVerItem();
	    if (items == null || items.isEmpty()){
	        return null;
	    }
	    
	    ArrayList<ModuleInfo> list = new ArrayList<ModuleInfo>();
	    for (ModuleVerItem item : items){
	        ModuleInfo info = new ModuleInfo(item.getPkgname(), item.getLocal_ver());
	        list.add(info);
	    }
	    
	    if (list.isEmpty()){
	        return null;
	    }
	    
	    jsonItems = SkyJSONUtil.getInstance().compile(list);
	    
	    return jsonItems;
	}
}

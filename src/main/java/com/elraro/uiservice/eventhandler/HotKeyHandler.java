/*
 * Maps remote-control and keyboard key codes to actions. handleKey is reached through the shared
 * singleton; it switches on the code and calls one private helper or one of the control
 * singletons. Most helpers build an Intent and launch it through innerStartActivity, which adds
 * the new-task flag and turns a launch exception into a false result, while the two voice cases go
 * through innerStartService. Power, long-power and soundbar keys first read switch settings from
 * TCSystemService, then broadcast, hand off to SuspendHandler, take a wake lock or write a
 * power-off setting. Several codes share a case, and the homepage-style cases release
 * WakeLockControl's wake lock before launching.
 */
package com.elraro.uiservice.eventhandler;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import com.obbetia.framework.skycommondefine.ObbetiaKeyMap;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.de.api.SkyDEApi;
import com.elraro.system.R;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.SupportedHomepageXmlNode;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.tv.api.system.SkyTvSystemApi;
import com.elraro.uiservice.eventhandler.control.KeyboardControl;
import com.elraro.uiservice.eventhandler.control.RCLowPowerControl;
import com.elraro.uiservice.eventhandler.control.VolumeControl;
import com.elraro.uiservice.eventhandler.control.WakeLockControl;
import com.elraro.uiservice.view.SimplyToast;

public class HotKeyHandler {
	
	private HotKeyHandler (){}
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and every caller gets
	 * this same instance.
	 */
	private static HotKeyHandler instance = new HotKeyHandler();
	public static HotKeyHandler getInstance(){
		return instance;
	}
	
	SkyTvSystemApi tvApi;
	/**
	 * Each code runs at most one case, and codes without a case fall to default and are ignored.
	 * Raw integer codes are matched alongside the KeyEvent constants, and several codes share one
	 * handler.
	 */
	public void handleKey(int keycode) {
		SkyLogger.d("SUS", "handleHotKey : " + keycode);
		// platform remote control key codes
		switch (keycode) {
		case KeyEvent.KEYCODE_HOME:
		case 228:
			// The wake lock is released before the homepage starts; the META keys below also go
			// home but skip this release.
			WakeLockControl.getInstance().quitWakeLock();
			startHomePage();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_PAGE_UP:
			VolumeControl.getInstance().handleAddVolume();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_PAGE_DOWN:
			VolumeControl.getInstance().handleReduceVolueme();
			break;
		case KeyEvent.KEYCODE_POWER:
			startStandby();
			break;
		case KeyEvent.KEYCODE_META_LEFT:
		case KeyEvent.KEYCODE_META_RIGHT:
			startHomePage();
			break;
		case KeyEvent.KEYCODE_F1:
			KeyboardControl.getInstance().showKeyboardUI();
			break;
		case KeyEvent.KEYCODE_F4:
			startAppStore();
			break;
		case KeyEvent.KEYCODE_F5:
			startSearch();
			break;
		case KeyEvent.KEYCODE_F6:
		case KeyEvent.KEYCODE_TV_INPUT:
		case 811:
			startSignalSourceList();
			break;
		case KeyEvent.KEYCODE_F7:
		case 767:
			startLocalMedia();
			break;
		case KeyEvent.KEYCODE_F8:
			startBrowser();
			break;
		case KeyEvent.KEYCODE_F9:
			startMyApp();
			break;
		case KeyEvent.KEYCODE_F11:
		case 770:
			startHistory();
			break;
		case KeyEvent.KEYCODE_F12:
			statTvInformation();
			break;
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			VolumeControl.getInstance().handleMute();
			break;
		case 227:
		case 744:
			// Both voice intents target the same fixed package and are sent as service starts, not
			// activity starts; case 758 sends the KEYUP action to that package.
			Intent startVoiceIntent = new Intent("com.iflytek.vocmd.START");
			startVoiceIntent.setPackage("com.iflytek.xiri");
			innerStartService(startVoiceIntent);
			break;
		case 758:
			Intent stopVoiceIntent = new Intent("com.iflytek.xiri.KEYUP");
			stopVoiceIntent.setPackage("com.iflytek.xiri");
			innerStartService(stopVoiceIntent);
			break;
		case 759:
		case 807:
		case 808:
			startLongPower();
			break;
		case 768:
			startMediaSearch();
			break;
		case 769:
		case 814:
			startCCSetting();
			break;
		case 771:
		case 820:
			handleStandardSoundbarKey();
			break;
		case 784:
			handleBassSwitchKey();
			break;
		case 788:
			handleSoundbarSwitchKey();
			break;
		case 805:
			WakeLockControl.getInstance().quitWakeLock();
			startOlderCoolKey();
			break;
		case 806:
			WakeLockControl.getInstance().quitWakeLock();
			startChildCoolKey();
			break;
		case 809:
        	WakeLockControl.getInstance().quitWakeLock();
			startOlderHomepage();
			break;
		case 810:
        	WakeLockControl.getInstance().quitWakeLock();
			startChildHomepage();
			break;
		case 813:
			WakeLockControl.getInstance().quitWakeLock();
			startTVPaiHome();
			break;
		case 817:
			handleRCLowPower();
			break;
		case 818:
		case 819:
			startFindMe();
			break;
		case 821:
			// Codes 821 and 822 differ only in the on or off text the toast shows.
			handleFindMeSwitch(true);
			break;
		case 822:
			handleFindMeSwitch(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开启儿童酷开界面
	 */
	private void startChildCoolKey() {
		SkyLogger.d("SUS", "startChildCoolKey");
		Intent mIntent = new Intent("com.obbetia.action.micromsgalbum");
		innerStartActivity(mIntent);
	}
	
	/**
	 * 开启老人酷开界面
	 */
	private void startOlderCoolKey() {
		SkyLogger.d("SUS", "startOlderCoolKey");
		// The broadcast and the user-scene property write happen without waiting for any receiver,
		// and they run whether or not anything handles the action.
		SkyContext.context.sendBroadcast(new Intent("A43.elder.Cool.key"));
        SkySystemProperties.setProperty("coocaa.user.scene", "old");
	}
	
	/**
	 * 开启老人首页
	 */
	private void startOlderHomepage() {
		SkyLogger.d("SUS", "startOlderHomepage");
		Intent intent = new Intent("com.qiyi.intent.action.Home");
		// The user-mode broadcast and the scene property are written only when innerStartActivity
		// returned true, so a failed launch leaves the scene property unchanged.
		boolean isStart = innerStartActivity(intent);
                if(isStart){
	        Intent mIntent = new Intent("com.elraro.usermode");
		mIntent.putExtra("userType", "old");
		SkyContext.context.sendBroadcast(mIntent);
		SkySystemProperties.setProperty("coocaa.user.scene", "old");
                }
	}
	
	/**
	 * 开启儿童首页
	 */
	private void startChildHomepage() {
		SkyLogger.d("SUS", "startYoungHomepage");
				
		String componentClassName = "com.elraro.movieplatform.MoviePlatformActivity";
		Intent intent = new Intent();
		intent.setClassName("com.elraro.movieplatform", componentClassName);
		intent.putExtra("company", "iqiyi");
		intent.putExtra("type", "child");
		innerStartActivity(intent);
	}
	
	/**
	 * 长按电源键
	 */
	private void startLongPower() {
		SkyLogger.d("SUS", "startLongPower");
		// Traced outcomes: with soundbar mode on, the soundbar exit broadcast is sent. Otherwise,
		// if close-screen-sound is supported and its switch is on, doWakeLock runs. If it is
		// supported and the switch is off, the power-off setting is written. If it is unsupported,
		// nothing happens. A null setting counts as off at every step.
		boolean isInSoundbarMode = false;
        TCSetData data = TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_TV_SOUNDBAR_MODE");
        if(data != null){
        	isInSoundbarMode= ((TCSwitchSetData)data).isOn();
        }
        SkyLogger.d("SUS", "isInSoundbarMode=" + isInSoundbarMode);
        
        if(isInSoundbarMode){
        	Intent intent = new Intent("com.obbetia.broadcast.soundbar.exit");
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps that are in
			// the stopped state, which Android otherwise skips.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			SkyContext.context.sendBroadcast(intent);
        }else{
        	TCSetData set =  TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_TV_IS_SUPPORT_CLOSE_SCREEN_SOUND");
            boolean isSupportCloseScreenSound = false; 
        	if(set != null){
        		isSupportCloseScreenSound= ((TCSwitchSetData)set).isOn();
        	}
        	SkyLogger.d("SUS", "isSupportCloseScreenSound = " + isSupportCloseScreenSound);
        	if(isSupportCloseScreenSound){
        		TCSetData setData = TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_TV_CLOSE_SCREEN_SOUND_SWITCH");
        		boolean closeScreenSound = false;  
                if(setData != null){
                	TCSwitchSetData closeScreenSoundData = ((TCSwitchSetData) setData);
                	SkyLogger.d("SUS", "closeScreenSoundData.isOn = " + closeScreenSoundData);
                	closeScreenSound= closeScreenSoundData.isOn();
                }
        		if(closeScreenSound){
        			WakeLockControl.getInstance().doWakeLock();
        		}else{
        			 SkyLogger.d("SUS", "powerOff");
        			 TCSwitchSetData policy = new TCSwitchSetData();
        		     policy.setName("SKY_CFG_TV_POWER_OFF");
        		     policy.setOn(true);
        		     TCSystemService.getInstance(SkyContext.getListener()).setData(policy);
        		}
        	}
        }
	}
	
	/**
	 * 调起系统信息界面
	 */
	private void statTvInformation() {
		SkyLogger.d("SUS", "statTvInformation");
		Intent intent = new Intent("android.settings.SYSTEM_INFO");
		innerStartActivity(intent);
	}
	/**
	 * 调起历史界面
	 */
	private void startHistory() {
		SkyLogger.d("SUS", "startHistory");
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.elraro.movieplatform", "com.elraro.movieplatform.JumpActivity"));
		intent.putExtra("uiType", "history");
		intent.putExtra("company", "elraro");
		intent.putExtra("type", "all");
		innerStartActivity(intent);
	}
	
	/**
	 * 调起系统设置
	 */
	private void startCCSetting()
	{
		Intent intent = new Intent("android.settings.SETTINGS");
		innerStartActivity(intent);
	}
	
	/**
	 * 调启私人应用界面
	 */
	private void startMyApp() {
		SkyLogger.d("SUS", "startMyApp");
		Intent intent = new Intent("coocaa.intent.action.APP_STORE_MYAPPS");
		innerStartActivity(intent);
	}
	
	/**
	 * 调起浏览器
	 */
	private void startBrowser() {
		SkyLogger.d("SUS", "startBrowser");
		Intent intent = new Intent("com.obbetia.tv_browser");
		innerStartActivity(intent);
	}
	
	/**
	 * 调起本地媒体
	 */
	private void startLocalMedia() {
		SkyLogger.d("SUS", "startLocalMedia");
		// getLaunchIntentForPackage returns null when the package has no launch entry;
		// innerStartActivity then throws on addFlags inside its try, logs the exception and
		// returns false.
		Intent intent = SkyContext.context.getPackageManager().getLaunchIntentForPackage("com.elraro.localmedia");
		innerStartActivity(intent);
	}
	
	/**
	 * 调启AppStore
	 */
	private void startAppStore() {
		SkyLogger.d("SUS", "startAppStore");
		Intent intent = new Intent("coocaa.intent.action.APP_STORE_HOME");
		innerStartActivity(intent);
	}

	/**
	 * 调起多媒体搜索界面
	 */
	private void startSearch() {
		SkyLogger.d("SUS", "startSearch");
		Intent intent = new Intent();
    	intent.setComponent(new ComponentName("com.elraro.movieplatform", "com.elraro.movieplatform.JumpActivity"));
        intent.putExtra("company", "elraro");
        intent.putExtra("uiType", "search");
		innerStartActivity(intent);
	}
	
	private void startStandby() {
		SkyLogger.d("SUS", "startStandby");
		// Uses the same soundbar check as startLongPower. Outside soundbar mode, a set STR-standby
		// switch hands off to SuspendHandler.handleSuspendSTR; a clear or missing switch writes
		// SKY_CFG_TV_POWER_OFF as true.
		boolean isInSoundbarMode = false;
        TCSetData data = TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_TV_SOUNDBAR_MODE");
        if(data != null){
        	isInSoundbarMode= ((TCSwitchSetData)data).isOn();
        }
        SkyLogger.d("SUS", "isInSoundbarMode=" + isInSoundbarMode);
        if(isInSoundbarMode){
        	Intent intent = new Intent("com.obbetia.broadcast.soundbar.exit");
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			SkyContext.context.sendBroadcast(intent);
        }else{
	        TCSetData setData = TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_TV_IS_SUPPORT_STR_STANDBY");
	        boolean enterStr = false;
	        if(setData != null){
	        	enterStr = ((TCSwitchSetData)setData).isOn();
	        }
	        
	        if(enterStr){
	        	SkyLogger.d("SUS", "enterSTR");
	        	SuspendHandler.getInstance().handleSuspendSTR();
	        }else{
	        	SkyLogger.d("SUS", "powerOff");
	        	TCSwitchSetData policy = new TCSwitchSetData();
	        	policy.setName("SKY_CFG_TV_POWER_OFF");
	        	policy.setOn(true);
	        	TCSystemService.getInstance(SkyContext.getListener()).setData(policy);
	        }
		}
	}
	
	/**
	 * 按系统配置启动首页，未配置时启动默认首页
	 */
	private void startHomePage() {
		// The enum setting's current value is parsed into a package and class. If the setting is
		// missing or yields an empty package, the hard-coded home shell package and activity are
		// used. A non-empty package with an empty or null class uses the package's launch intent
		// instead, and a null launch intent is only logged.
		TCSetData set = TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH");
		String pkgName = null;
		String clsName = null;
		if (set != null) {
			TCEnumSetData data = (TCEnumSetData) set;
			SupportedHomepageXmlNode supportedXmlNode = new SupportedHomepageXmlNode(data.getCurrent());
			pkgName = supportedXmlNode.pkgName;
			clsName = supportedXmlNode.clsName;
		}
        if (pkgName == null || pkgName.equals("")) {
            pkgName = "com.coocaa.homeshell";
            clsName = "com.coocaa.homeshell.CoocaaHomeShellActivity";
        }

		Intent intent = null;
		if (clsName != null && ! clsName.equals("")) {
			intent = new Intent();
			intent.setClassName(pkgName, clsName);
		}
		else
			intent = SkyContext.context.getPackageManager().getLaunchIntentForPackage(pkgName);
		
		if (intent != null)
			innerStartActivity(intent);
		else
		    SkyLogger.d("SUS", "start homepage failed, because pkg " + pkgName + " not exists");
	}
	
	private void startTVPaiHome() {
		Intent intent = new Intent("coocaa.intent.action.TVPAI_HOME");
		innerStartActivity(intent);
	}

	private void startSignalSourceList() {
		Intent intent = new Intent("startSourceList");
		// The broadcast carries KEYCODE_TV_INPUT as specialKey whichever of the three source-list
		// codes was pressed.
		intent.putExtra("specialKey", KeyEvent.KEYCODE_TV_INPUT);
		SkyLogger.d("SUS", "sendBroadcast : startSourceList");
		SkyContext.context.sendBroadcast(intent);
	}

	private void startMediaSearch() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.elraro.movieplatform",
				"com.elraro.movieplatform.JumpActivity"));
		String company = SkyGeneralProperties.getProperty("MOVIE_SOURCE");
		// A missing or empty MOVIE_SOURCE sends "elraro" as the company.
		if (company == null || company.equals("")) {
			company = "elraro";
		}
		intent.putExtra("company", company);
		intent.putExtra("uiType", "search");
		innerStartActivity(intent);
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK before starting, as Android requires when the calling context is
	 * not an Activity. Any exception, including one from a null intent, is caught, logged and
	 * reported as false; only startOlderHomepage reads the result.
	 */
	private boolean innerStartActivity(Intent intent) {
		boolean result = true;
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SkyContext.context.startActivity(intent);
		} catch (Exception e) {
			SkyLogger.e("SUS", "startActivity fail !! > " + e.toString() + "<");
			result = false;
			e.printStackTrace();
		}

		return result;
	}
	

	/**
	 * Exceptions from startService are logged and swallowed, so handleKey never sees a failure.
	 */
	private void innerStartService(Intent intent) {
		try {
			SkyContext.context.startService(intent);
		} catch (Exception e) {
			SkyLogger.e("SUS",
					"startService fail !! > " + e.toString() + "<");
			e.printStackTrace();
		}
	}
	
	private void handleSoundbarSwitchKey() {
        SkyLogger.d("SUS", "handleSoundbarKey");
        boolean isInSoundbarMode = false;
        TCSetData data = TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_TV_SOUNDBAR_MODE");
        if(data != null){
        	isInSoundbarMode= ((TCSwitchSetData)data).isOn();
        }
        SkyLogger.d("SUS", "isInSoundbarMode=" + isInSoundbarMode);
        // In soundbar mode the key is turned into a power key-down sent through SkyDEApi.
        // Otherwise the soundbar enter action is broadcast, and it also reaches stopped packages.
        if(isInSoundbarMode){
        	SkyLogger.d("SUS", "enter standby");
        	new SkyDEApi(SkyContext.getListener()).onKeyDown(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.toString());
        }else{
        	SkyLogger.d("SUS", "enter soundbar");
        	Intent intent = new Intent("com.obbetia.broadcast.soundbar.enter");
        	intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        	SkyContext.context.sendBroadcast(intent);
        }
    }

   private void handleStandardSoundbarKey(){
        SkyLogger.d("SUS", "handleStandardSoundbarKey");
        innerStartActivity(new Intent("com.obbetia.broadcast.standardsoundbar.enter"));
    }

    private void startFindMe(){
        innerStartActivity(new Intent("com.elraro.bluetooth.findme"));
    }
        
    private void handleBassSwitchKey() {
        SkyLogger.d("SUS", "handleBassSwitchKey");        
        // The cast treats the subwoofer setting as a switch; a null result means the setting is
        // not available, and nothing is written or shown.
        TCSwitchSetData sdata = (TCSwitchSetData)TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_TV_SUBWOOFER");
        if (sdata == null) {
            SkyLogger.d("SUS", "subwoofer setting not available");
            return;
        }
        SkyLogger.d("SUS", "set subwoofer from " + sdata.isOn() + " -> " + (!sdata.isOn()));
        // Toggles the switch in place and writes it back. For example, when isOn is false it
        // becomes true and setData stores it; the later isOn call then reads true, so the toast
        // shows the subwoofer label, a colon and the on string.
        sdata.setOn(!sdata.isOn());
        TCSystemService.getInstance(SkyContext.getListener()).setData(sdata);
        
        StringBuffer sb = new StringBuffer();
        sb.append(SkyContext.context.getResources().getString(R.string.SKY_CFG_TV_SUBWOOFER));
        sb.append(" : ");
        sb.append(SkyContext.context.getResources().getString(
                sdata.isOn() ? R.string.SKY_CFG_TV_ON : R.string.SKY_CFG_TV_OFF));
        
        SimplyToast.getInstance().showToast(sb.toString());
    }               
    
   private void handleFindMeSwitch(boolean isOpen) { 
       // Only builds and shows a toast from isOpen: the find-me label, a colon and the on or off
       // string. It reads and writes no setting.
       StringBuffer sb = new StringBuffer();
       sb.append(SkyContext.context.getResources().getString(
                R.string.SKY_CFG_TV_FIND_ME)); 
       sb.append(" : ");
       sb.append(SkyContext.context.getResources().getString(
                isOpen ? R.string.SKY_CFG_TV_ON : R.string.SKY_CFG_TV_OFF));
       SimplyToast.getInstance().showToast(sb.toString());
   }
   
    private void handleRCLowPower(){
        	SkyLogger.d("SUS", "handleRCLowPower");
        // The flag makes the long low-power toast appear once: the first event sets it, and later
        // events return early while it stays set.
        if (RCLowPowerControl.getInstance().isFlaged()) {
    		SkyLogger.d("SUS", "isFlaged, not response RC low power");
    		return;
    	}
    	RCLowPowerControl.getInstance().setFlag(true);
        SimplyToast.getInstance().showToast(SkyContext.context.getResources().getString(R.string.RC_LOW_POWER),
                SkyToastView.ShowTime.LONGTIME);
        
    }

}

/*
 * Listens for system and vendor broadcasts and reacts to each one. Storage mounts and removals are
 * synced into plugin config, forwarded over the framework IPC and rebroadcast, and app starts
 * become start and exit log records; other actions clear caches, reinitialize versions or launch
 * activities. The constructor registers this one receiver for every action, and onReceive
 * dispatches purely on the action string. Only the app-start tracking keeps state between calls,
 * in lastPkgName.
 */
package com.elraro.system.cmdhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.util.List;
import com.elraro.loader.mananger.ExtraDiskManager;
import com.elraro.net.NetworkStateManager;
import com.elraro.net.SendCmdControl;
import com.elraro.system.SystemService;
import com.elraro.system.command.TCSystemDefs;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.tcfunction.WebFunction;
import com.elraro.system.tools.SubmitCollectLog;
import com.elraro.system.tools.TCFackeUsbPermisson;
import com.elraro.system.utils.SysLog;
import com.elraro.system.version.VersionManager;

public class EventHandler extends BroadcastReceiver {

	//用于启动coolplay
	private final String ACTION_FOR_COOLPLAY = "cn.coolplay.action.connect.success";

	String TAG = EventHandler.class.getSimpleName();
	
	/**
	 * Every filter is registered against SkyContext.context, so that context must already be set
	 * before this constructor runs.
	 */
	public EventHandler() {
		IntentFilter filterKey = new IntentFilter(TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_SYNC_DATA.toString());
		SkyContext.context.registerReceiver(this, filterKey);
		
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		// Unmounted and bad-removal also reach onReceive, but no branch matches them, so they are
		// only logged.
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media intents carry a file URI, so without this data scheme the filter would not match
		// them.
		intentFilter.addDataScheme("file");
		SkyContext.context.registerReceiver(this, intentFilter);		
		
		IntentFilter intentUsbPermission = new IntentFilter(ACTION_CONFIRM_USB_PERMISSION);
		SkyContext.context.registerReceiver(this,intentUsbPermission);
		
		IntentFilter QuickStandbyResumeFilter = new IntentFilter("com.obbetia.broadcast.standby.quick.resume");
		SkyContext.context.registerReceiver(this,QuickStandbyResumeFilter);
		
		IntentFilter startAppFilter = new IntentFilter(ACTION_FOR_START_APP);
		// Priority 100 places this receiver ahead of lower-priority receivers when the broadcast
		// is sent ordered.
		startAppFilter.setPriority(100);
		SkyContext.context.registerReceiver(this, startAppFilter);
		
		//用于启动coolplay
		IntentFilter coolplayFilter = new IntentFilter(ACTION_FOR_COOLPLAY);
		SkyContext.context.registerReceiver(this, coolplayFilter);

		//蓝牙一键配对
		IntentFilter bluetoothOnekeyPareFilter = new IntentFilter("com.obbetia.skyrc.bluetooth");
		SkyContext.context.registerReceiver(this, bluetoothOnekeyPareFilter);
		
		//快速待机挂起
		IntentFilter QuickStandbySuspendFilter = new IntentFilter("com.obbetia.broadcast.standby.quick.suspend");
		SkyContext.context.registerReceiver(this, QuickStandbySuspendFilter);
	}
		

	@Override
	public void onReceive(Context context, Intent intent) {
		SysLog.info("*****action="+intent.getAction()+" time="+System.currentTimeMillis());
		SysLog.info("usbperm","action="+intent.getAction());
		if(intent.getAction().equals(TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_SYNC_DATA.toString())){
			String key = intent.getStringExtra("key");
			PluginConfig.getInstance().syncPluginData(key);
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			// The path is passed on three ways in turn: as serialized bytes over SendCmdControl,
			// into ExtraDiskManager, and as a plain broadcast with a path extra.
			String path = externalDevStateChangeOperate(intent);

			SendCmdControl.getSystemServiceCmdInstance(SystemService.getInstance()).
				sendBroadcast(TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_MEDIA_MOUNTED.toString(), SkyObjectByteSerialzie.toBytes(path));
			
			ExtraDiskManager.getInstance().addDevice(path);
			
			Intent broadcastMountedIntent = new Intent(TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_MEDIA_MOUNTED.toString());
			broadcastMountedIntent.putExtra("path", path);
			// Lets receivers in stopped apps still get the broadcast.
			broadcastMountedIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			SysLog.info("sendBroadcast : TC_SYSTEM_BROADCAST_MEDIA_MOUNTED");
			
			SkyContext.context.sendBroadcast(broadcastMountedIntent);
			
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {
			String path = externalDevStateChangeOperate(intent);
			
			SendCmdControl.getSystemServiceCmdInstance(SystemService.getInstance()).
				sendBroadcast(TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_MEDIA_REMOVED.toString(), SkyObjectByteSerialzie.toBytes(path));
			
			// Removal mirrors the mount branch, except that it drops the path from
			// ExtraDiskManager instead of adding it.
			ExtraDiskManager.getInstance().rmDevice(path);
			
			Intent broadcastRemovedIntent = new Intent(TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_MEDIA_REMOVED.toString());
			broadcastRemovedIntent.putExtra("path", path);
			broadcastRemovedIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			SysLog.info("sendBroadcast : TC_SYSTEM_BROADCAST_MEDIA_REMOVED");
			SkyContext.context.sendBroadcast(broadcastRemovedIntent);			
		} else if(intent.getAction().equals(ACTION_CONFIRM_USB_PERMISSION) ){
			TCFackeUsbPermisson.confirm(intent);
		} else if (intent.getAction().equals("com.obbetia.broadcast.standby.quick.resume")) {
			// Resuming from quick standby reinitializes VersionManager.
			VersionManager.getInstance().init();
		} else if (intent.getAction().equals("com.obbetia.broadcast.standby.quick.suspend")) {
			// 快速待机挂起时，清除保存的缓存数据
			WebFunction.getInstance().clearCacheWeather();
			NetworkStateManager.getInstance().clearCurrentNetworkState();
		}else if(intent.getAction().equals(ACTION_FOR_START_APP)){
			handlerStartAppEvent(intent);
		} else if (intent.getAction().equals(ACTION_FOR_COOLPLAY)) {
			handlerCoolPlayEvent(intent);
		} else if (intent.getAction().equals("com.obbetia.skyrc.bluetooth")) {
			//发送蓝牙一键配对广播
			Intent bluetoothOnKeyPairIntent = new Intent("com.obbetia.broadcast.bluetooth.pare.onekey");
			bluetoothOnKeyPairIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			SysLog.info("sendBroadcast : com.obbetia.broadcast.bluetooth.pare.onekey");
			SkyContext.context.sendBroadcast(bluetoothOnKeyPairIntent);
		}
	}

	private String externalDevStateChangeOperate(Intent intent) {
		// Both disk-info settings keys are resynced on every mount or removal, before the path is
		// read.
		PluginConfig.getInstance().syncPluginData("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD");
		PluginConfig.getInstance().syncPluginData("SKY_CFG_DISKINFO_SETTING");
		
		String path = intent.getData().toString();
		SysLog.info("tcsys", "path = " + path);
		return path;
	}

	private final static String ACTION_FOR_START_APP = "sky.action.start.app.msg";
	private final static String ACTION_CONFIRM_USB_PERMISSION = "sky.action.confirm.usb.permission";
	/**
	 * Package of the most recently started app. It is held across broadcasts so that an exit
	 * record can be emitted for it when another app starts.
	 */
	private String lastPkgName = null;

	/**
	 * 启动app的广播处理 记录app启动相关信息
	 * 
	 * @param intent
	 */
	private void handlerStartAppEvent(Intent intent) {
		SysLog.info("apEvent", "start app event");
		String pkgName = intent.getStringExtra("pkgName");
		if (pkgName != null && !pkgName.equals("")) {
			SysLog.info("apEvent", "pkg name : " + pkgName);
			//记录每次app退出时间
			if(lastPkgName != null){
				// Trace: starting A logs a start for A; starting B then logs exit A followed by
				// start B; a repeat of B is ignored.
				if(lastPkgName.equals(pkgName)){
					SysLog.warn("apEvent","same pkg, not need mark");
					return;
				}
				SysLog.info("apEvent",lastPkgName+" exit");
				SubmitCollectLog.getInstance().submitAppExit(lastPkgName);
			}
			
			SubmitCollectLog.getInstance().submitAppStart(pkgName);
			
			lastPkgName = pkgName;
		} else {
			SysLog.warn("pkgName is empty");
		}
	}

	private void handlerCoolPlayEvent(Intent intent) {
		SysLog.info("handlerCoolPlayEvent");
		// The coolplay extra is itself an action string, which is used to build the activity
		// intent.
		String action = intent.getStringExtra("coolplay");
		if (action != null && !"".equals(action)) {
			SysLog.info("action : " + action);

			try {
				Intent startCoolplay = new Intent(action);
				// The start comes from a receiver context rather than an activity, and Android
				// requires a new task in that case.
				startCoolplay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (!isPubliclyStartable(startCoolplay)) {
					SysLog.warn("action not startable : " + action);
					return;
				}
				SkyContext.context.startActivity(startCoolplay);
			} catch (Exception e) {
				// Failures such as having no matching activity are printed and dropped.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only activities that are exported and not protected by a permission may be started here.
	 */
	private boolean isPubliclyStartable(Intent intent) {
		PackageManager pm = SkyContext.context.getPackageManager();
		// Only activities that accept the default category are counted, matching how startActivity
		// resolves an implicit intent.
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// A null list returns true, and so does an empty one that skips the loop, so in both cases
		// the start is attempted.
		if (infos == null) {
			return true;
		}
		for (ResolveInfo info : infos) {
			ActivityInfo ai = info.activityInfo;
			// A single match that lacks activity info, is not exported, or is guarded by a
			// permission blocks the whole launch.
			if (ai == null || !ai.exported || ai.permission != null) {
				return false;
			}
		}
		return true;
	}

}

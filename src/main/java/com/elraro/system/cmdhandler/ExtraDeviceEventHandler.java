/*
 * Turns input-device plug and unplug notices into a private broadcast, and then into collected-log
 * records. RecevieKey maps a raw device name to one of five categories and broadcasts the result.
 * Once reg has registered the instance, onReceive submits a mounted or removed record. The
 * constructor calls the native InitService, so the library loaded in the static block must be
 * present for getInstance to succeed.
 */
package com.elraro.system.cmdhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.system.tools.SubmitCollectLog;
import com.elraro.system.utils.SysLog;

public class ExtraDeviceEventHandler extends BroadcastReceiver {

	
	private static final String DEVICE_MOUSE = "mouse";
	private static final String DEVICE_CAMERA = "camera";
	private static final String DEVICE_WIRELESS = "wireless";
	private static final String DEVICE_KEYBOARD = "keyboard";
	private static final String DEVICE_JOYSTICK = "joystick";
	
	//实例
	private static  ExtraDeviceEventHandler instance;

	//lib
	static {
		try {
			System.loadLibrary("extraDevice5");
		}
		catch (Throwable e) {
			// Load failures are caught and printed, so class initialization still completes.
			e.printStackTrace();
		}
	}
	
	public static ExtraDeviceEventHandler getInstance() {
		if (instance == null) {
			instance = new ExtraDeviceEventHandler();
		}
		return instance;
	}

	private ExtraDeviceEventHandler() {
		InitService();
	}	
	
	public void reg() {
		//注册广播
        IntentFilter filter = new IntentFilter("com.obbetia.sky.extdevice");
		SkyContext.context.registerReceiver(this, filter);
	}
	
	public void unReg() {
		//关闭广播
		SkyContext.context.unregisterReceiver(this);
	}
	
	/**
	 * 设备插入移除广播的发送函数
	 * @param deviceName 设备名称
	 * @param insert 设备插入点: 1:插入   0:移除
	 */
	public static void RecevieKey(String deviceName, int insert){
		SysLog.info("ExtraDeviceEventHandler","deviceName new = "+ deviceName + "  " + insert ); 
		Intent intent = new Intent();
		intent.setAction("com.obbetia.sky.extdevice");
		// A name that maps to no category ends here without any broadcast.
		String trueName = filterDevName(deviceName);
		if (trueName == null || trueName.equals("")) {
			return;
		}
		// Any insert value other than 1 or 0 sends the broadcast with neither extra, and onReceive
		// ignores such a broadcast.
		if (insert == 1) {
			intent.putExtra("plugin", trueName);
		}
		else if (insert == 0) {
			intent.putExtra("plugout", trueName);
		}
		SkyContext.context.sendBroadcast(intent);
	}
	/**
	 * @param deviceName 上述接口的参数
	 * @return String设备名称,没有则返回null
	 */
	private static String filterDevName(String deviceName) {
		String ret = null;
		
		if (deviceName != null && !deviceName.equals("")) {

			// The exclusions are checked before the category tests, so a combined keyboard/mouse
			// device or a virtual device is never reported. The ir check excludes IR receivers,
			// while names containing wireless, which also contain ir, still pass.
			String s = deviceName.toLowerCase();   //全小写
			
			//排除 keyboard/mouse  IR 虚拟设备数据的发送到后台
			if (s.contains("keyboard/mouse") || (s.contains("ir") && !s.contains("wireless")) || s.contains("virtual")) {
				SysLog.warn("ExtraDeviceEventHandler","out of format device not need submit");
				return ret;
			}
			
			// The first match wins, in this order: USB Wireless Mouse becomes mouse, while USB
			// Wireless Keyboard becomes wireless rather than keyboard.
			if (s.contains("mouse")) {
				ret = DEVICE_MOUSE;
			}
			else if (s.contains("wireless")) {
				ret = DEVICE_WIRELESS;
			}
			else if (s.contains("keyboard")) {
				ret = DEVICE_KEYBOARD;
			}
			else if (s.contains("camera")) {
				ret = DEVICE_CAMERA;
			}
			else if (s.contains("joystick")) {
				ret = DEVICE_JOYSTICK;
			}
			else {
				return ret;
			}
			SysLog.info("ExtraDeviceEventHandler","device true name = " + ret);
		}
		
		return ret;
	}
	
	/**
	 * native层初始化
	 */
	public native void InitService();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.obbetia.sky.extdevice") ){
			SysLog.info("ExtraDeviceEventHandler","com.obbetia.sky.extdevice");
			String deviceInsert = intent.getStringExtra("plugin");
			String deviceExtract = intent.getStringExtra("plugout");
			// If both extras are present, only the insertion is recorded.
			if (deviceInsert != null){
				SubmitCollectLog.getInstance().submitModuleMounted(deviceInsert);
			}
			else if (deviceExtract != null) {
				SubmitCollectLog.getInstance().submitModuleRemounted(deviceExtract);
			}
		}
	}

}

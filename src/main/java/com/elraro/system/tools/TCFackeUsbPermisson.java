/*
 * Grants a USB device permission to the package named in an incoming intent, then broadcasts the
 * outcome. confirm reads the device and package name from the intent and resolves the package's
 * uid through the package manager. It asks the USB system service to grant that uid access to the
 * device. The broadcast is sent even when the lookup or the grant fails.
 */
package com.elraro.system.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.usb.IUsbManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyContext;

public class TCFackeUsbPermisson {
	/**
	 * Action of the reply broadcast built in confirm.
	 */
	protected static final String ACTION_USB_PERMISSION = "ch.serverbox.android.USB";
	static final String TAG="usbperm";
	
	public static void confirm(Intent intent) {
		
		Log.d(TAG,"grant device permission start.");
		
		try{
			UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			String packname = intent.getStringExtra("packagename");
			Intent perintent = new Intent();
			perintent.setAction(ACTION_USB_PERMISSION);
			perintent.putExtra(UsbManager.EXTRA_DEVICE, device);
			// The granted flag is always true, so receivers cannot tell from it whether the grant
			// below succeeded.
			perintent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
			perintent.putExtra("packagename", packname);
			
			Log.d(TAG,"grant device permission starting.");
			
			PackageManager pm = SkyContext.context.getPackageManager();   
			try{
				ApplicationInfo info = pm.getApplicationInfo(packname, 0);
				try{
					IBinder b = ServiceManager.getService(Context.USB_SERVICE);
					IUsbManager service = IUsbManager.Stub.asInterface(b);
					service.grantDevicePermission(device, info.uid);
					Log.d(TAG,"grant device permission finish.");
				}catch (RemoteException e) {
					e.printStackTrace();
					Log.d(TAG,"grant device permission RemoteException.");
				}
			}catch (NameNotFoundException e) {
				e.printStackTrace();
				Log.d(TAG,"grant device permission NameNotFoundException.");
			}
			// Runs after either inner catch, so an unknown package or a failed service call still
			// produces the broadcast.
			SkyContext.context.sendBroadcast(perintent);
		}catch(Exception ex){
			Log.d(TAG,"TCFackeUsbPermisson confirm exception."+ex.toString());
			ex.printStackTrace();
		}
	}
	
}

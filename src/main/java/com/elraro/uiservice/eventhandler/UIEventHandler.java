/*
 * Listens for hot-key, low-storage and virtual-keypad broadcasts and hands each to its handler:
 * hot keys go to HotKeyHandler, keypad codes to VirtualKeypadHandler, and low storage shows a
 * dialog. One shared instance is the receiver for all three filters. active() must run before any
 * broadcast is delivered, and deactive() removes every registration at once.
 */
package com.elraro.uiservice.eventhandler;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.uiservice.view.LowStorageDialog;

public class UIEventHandler extends BroadcastReceiver {

	/**
	 * Built when the class is first used, and the constructor reads SkyContext.context at that
	 * moment.
	 */
	private static UIEventHandler instance = new UIEventHandler();

	
	private UIEventHandler() {
		mLowStorageDialog = new LowStorageDialog(SkyContext.context);
		// hotKeyFilter is set by its field initializer, which Java runs before this constructor
		// body.
		lowStorageFilter = new IntentFilter(
				Intent.ACTION_DEVICE_STORAGE_LOW);
		virtualKeypadFilter = new IntentFilter("com.android.sky.ShowVirtualKeypadUI");
	}

	public static UIEventHandler getInstance() {
		return instance;
	}

	public void active() {
		SkyLogger.d("SUS","active EventHandler");
		// Only senders that may inject key events can press hot keys or the virtual keypad.
		SkyContext.context.registerReceiver(this, hotKeyFilter, Manifest.permission.INJECT_EVENTS, null);
		SkyContext.context.registerReceiver(this, lowStorageFilter);
		SkyContext.context.registerReceiver(this, virtualKeypadFilter, Manifest.permission.INJECT_EVENTS, null);
		
	}

	/**
	 * One unregister call drops all three filters; Android throws if active() has not registered
	 * this receiver.
	 */
	public void deactive() {
		SkyContext.context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		SkyLogger.d("SUS","onReceive : " + action);

		if (action.equals("com.android.sky.SendHotKey")) {
			// A broadcast without the extra gives key 0.
			int key = intent.getIntExtra("specialKey", 0);
			HotKeyHandler.getInstance().handleKey(key);
		} else if (action.equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
			if (mLowStorageDialog != null) {
				mLowStorageDialog.show();
			}
		} else if (action.equals("com.android.sky.ShowVirtualKeypadUI")) {
			// A missing extra gives 0, which handleKeyPad ignores.
			int key = intent.getIntExtra("specialKey", 0);
			VirtualKeypadHandler.getInstance().handleKeyPad(key);
		}
	}

	private LowStorageDialog mLowStorageDialog = null;
	private IntentFilter lowStorageFilter = null;
	IntentFilter hotKeyFilter = new IntentFilter("com.android.sky.SendHotKey");
	IntentFilter virtualKeypadFilter;

}

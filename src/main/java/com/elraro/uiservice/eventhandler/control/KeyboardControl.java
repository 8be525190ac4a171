/*
 * Shows and hides one keyboard dialog by posting messages to a main-thread Handler. The dialog is
 * created on the first show and reused after that.
 */
package com.elraro.uiservice.eventhandler.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.uiservice.view.keyboard.KeyboardDialog;

public class KeyboardControl{

	private static KeyboardControl instance = new KeyboardControl();
	
	private KeyboardControl(){
	}
	
	public static KeyboardControl getInstance(){
		return instance;
	}
	

	public void showKeyboardUI(){
		// Safe to call from any thread, because the dialog work runs later on the main looper.
		mHandler.sendEmptyMessage(MSG_SHOW_KEYBOARD_UI);
	}

	private void hideKeyboardUI(){
		mHandler.sendEmptyMessage(MSG_HIDE_KEYBOARD_UI);
	}
	KeyboardDialog keyboardDialog;
	
	private final int MSG_SHOW_KEYBOARD_UI = 10;
	private final int MSG_HIDE_KEYBOARD_UI =11;
	/**
	 * Bound to the main looper, so the dialog is always created, shown and dismissed on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_KEYBOARD_UI:


				if (keyboardDialog == null) {
					keyboardDialog = new KeyboardDialog(SkyContext.context);
				}
				keyboardDialog.show();
				break;
			case MSG_HIDE_KEYBOARD_UI:
				// A hide that arrives before any show finds no dialog and does nothing.
				if (keyboardDialog != null) {
					keyboardDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
	
}

/*
 * Shows loader UI through static helpers: short toast messages, a broadcast asking for the
 * system-update float UI, and the upgrade page of the setting app. Toast requests from any thread
 * become messages to a handler on the main looper. That handler builds one shared toast view and
 * its layout on first use and reuses them afterwards. The handler is created during class
 * initialization through getContext(), so SkyContext.context must be non-null before this class is
 * first touched, and that call also fills the context field used by showSystemUpdate.
 */
package com.elraro.loader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.ui.api.SkyToastView;
import com.obbetia.util.SkyScreenParams;
import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.mananger.UpgradeManager;

public class LoaderUIImpl {
	
	private static Context context;
	private static SkyToastView toastView;
	private static FrameLayout.LayoutParams layoutParams;

	public static void showMini(String message) {
		// Delegates with SHOTTIME as the show time.
		showMini(message, SkyToastView.ShowTime.SHOTTIME);
	}
	
	public static void showSystemUpdate(LoaderViewStatus type, String version) {
		LoaderParams params = new LoaderParams();
		params.updateType = LoaderParams.UpdateType.System;
		params.viewType = type;
		params.version = version; 
		
		Intent intent = new Intent();
		intent.setAction("com.obbetia.broadcast.loader.float_ui");
		intent.putExtra("type", LoaderParams.UpdateType.System);
		// LoaderParams travels as the bytes of its toString form in the platform default charset,
		// so the receiver must parse that same string form.
		intent.putExtra("params", params.toString().getBytes());
		// Uses the field cached by getContext() while the handler was being created, so it is
		// non-null once the class has loaded.
		context.sendBroadcast(intent);
	}
	
	// Opens the upgrade page in the setting app.
	public static void showUpgrade(LoaderViewStatus status) {
		Intent intent = new Intent();
		intent.setClassName("com.elraro.setting", "com.elraro.setting.activity.SystemUpgradeSetting");
		// Needed because SkyContext.context is not guaranteed to be an Activity, and starting an
		// activity from a non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Params are fetched from the UpgradeManager singleton for this status and sent as the
		// bytes of their string form.
		intent.putExtra("params", UpgradeManager.getInstance().getLoaderParams(status).toString().getBytes());
		SkyContext.context.startActivity(intent);
	}
	
	@Deprecated
	public static void startActivity_(Context context, LoaderViewStatus status) {
		Intent intent = new Intent();
		// A null context falls back to SkyContext.context, which is given NEW_TASK for the same
		// non-Activity reason as in showUpgrade.
		if (context == null) {
			context = SkyContext.context;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("status", status.toString());
		context.startActivity(intent);
	}
	
	public static void showMini(String message, SkyToastView.ShowTime showtime) {
		Message msg = Message.obtain();
		// Must match the case label in uiHandler, or the message is silently ignored.
		msg.what = 15417;
		msg.obj = message;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Caches SkyContext.context on first call; later changes to SkyContext.context are not picked
	 * up.
	 */
	private static Context getContext() {
		if (context == null) {
			context = SkyContext.context;
		}
		return context;
	}
	
	/**
	 * Bound to the main looper so toast view work runs on the UI thread whichever thread called
	 * showMini.
	 */
	private static Handler uiHandler = new Handler(getContext().getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case 15417 :
					// Built only once; the bottom-centred layout and its margin, 100 passed
					// through getResolutionValue, are computed here and kept for every later
					// toast.
					if (toastView == null) {
						toastView = new SkyToastView(getContext());
						layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						layoutParams.bottomMargin = SkyScreenParams.getInstence(SkyContext.getContext()).getResolutionValue(100);
					}
					toastView.setTostString((String) msg.obj);
					toastView.showToast(SkyToastView.ShowTime.SHOTTIME, layoutParams);
					break;
			}
			
		}
		
	};
}

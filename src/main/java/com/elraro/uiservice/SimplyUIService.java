/*
 * Bus service for UI commands and screen events. When the command connector comes up, it creates
 * the command handler and then, on the main looper, activates the UI event handler, registers for
 * screen off and on (passed to SuspendHandler as suspend and resume) and initialises volume
 * control. Supported commands run later on the main looper and are always answered with null, and
 * every other bus request is ignored. onDestroy undoes the event registration only if it happened.
 */
package com.elraro.uiservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obbetia.framework.skysdk.ipc.SkyService;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.uiservice.cmdHandler.UICmdHandler;
import com.elraro.uiservice.eventhandler.SuspendHandler;
import com.elraro.uiservice.eventhandler.UIEventHandler;
import com.elraro.uiservice.eventhandler.control.VolumeControl;

/**
 * Bus endpoint <package>/com.elraro.uiservice.SimplyUIService for the on-screen UI: the SYSTEM_CMD_*
 * UI commands, the hot-key / low-storage / virtual-keypad broadcasts and the standby and wake-up
 * of the platform (screen off / screen on).
 */
public class SimplyUIService extends SkyService
{
	private static final String TAG = "SUS";

	private UICmdHandler uiCmdHandler = null;
	/**
	 * Bound to the main looper, so commands and event setup posted here run on the UI thread
	 * whatever thread calls in.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The receivers are registered once; a second active() would run every hot key twice. */
	private boolean eventsActive = false;

	private BroadcastReceiver screenReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			SkyLogger.d(TAG, "onReceive : " + intent.getAction());
			// Only the two screen actions the filter registers for are acted on; any other action
			// is just logged.
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
				SuspendHandler.getInstance().handleSuspendBct();
			else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
				SuspendHandler.getInstance().handleResumeBct();
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		SkyLogger.d(TAG, "SimplyUIService onCreate");
	}

	@Override
	public void onCmdConnectorInit()
	{
		// VolumeControl asks the system service for its settings when it loads, so nothing here
		// runs before the connector is up.
		uiCmdHandler = new UICmdHandler();
		// Posting defers the setup to the main thread. The guard below stops a repeated
		// onCmdConnectorInit from registering twice, though each call still replaces uiCmdHandler.
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (eventsActive)
					return;
				eventsActive = true;
				UIEventHandler.getInstance().active();
				IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
				screenFilter.addAction(Intent.ACTION_SCREEN_ON);
				registerReceiver(screenReceiver, screenFilter);
				VolumeControl.getInstance().init();
			}
		});
	}

	@Override
	public byte[] onHandler(String fromtarget, final String cmd, final byte[] body)
	{
		// Until onCmdConnectorInit has run, uiCmdHandler is null and every command is only logged
		// as unsupported.
		if (uiCmdHandler != null && uiCmdHandler.isSupportedCmd(cmd))
		{
			// The handlers build dialogs and toasts, which need the main looper.
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// cmd and body are final so the posted runnable can capture them; the handler
					// runs after onHandler has already returned.
					uiCmdHandler.handleCmd(cmd, body);
				}
			});
		}
		else
		{
			SkyLogger.w(TAG, "unsupported cmd " + cmd + " from " + fromtarget);
		}
		// The caller always gets null, because the handler's work happens later on the main
		// looper.
		return null;
	}

	@Override
	public void onResult(String fromtarget, String cmd, byte[] body)
	{
	}

	/**
	 * Pause, resume, release and the start requests are accepted with no action and a null answer.
	 */
	@Override
	public byte[] requestPause(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	@Override
	public byte[] requestResume(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	@Override
	public byte[] requestRelease(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	@Override
	public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	@Override
	public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means no binder is offered to plain Android binding.
		return null;
	}

	@Override
	public void onDestroy()
	{
		// Undoes the setup only if it ran, because unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		if (eventsActive)
		{
			eventsActive = false;
			UIEventHandler.getInstance().deactive();
			unregisterReceiver(screenReceiver);
		}
		super.onDestroy();
	}
}

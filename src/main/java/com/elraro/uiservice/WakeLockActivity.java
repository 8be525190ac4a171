/*
 * Shows a blank activity that keeps the screen on, and closes it whenever an intent carries the
 * boolean extra quit set to true, whether that intent created the activity or reached it later.
 */
package com.elraro.uiservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.obbetia.framework.skysdk.logger.SkyLogger;

/**
 * The blank screen of the close-screen-and-sound state (theme Theme.WakeLock). WakeLockControl
 * starts it with the extra "quit": false shows it, true closes it. It is single task, so a start
 * while it runs arrives in onNewIntent.
 */
public class WakeLockActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A quit intent that creates the activity finishes it at once, before the keep-screen-on
		// flag is ever set.
		if (isQuit(getIntent()))
		{
			finish();
			return;
		}
		// The screen is dark, but the system stays awake.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent rather than the one that
		// created the activity.
		setIntent(intent);
		if (isQuit(intent))
			finish();
	}

	private boolean isQuit(Intent intent)
	{
		// A null intent or a missing extra counts as not quit.
		boolean quit = intent != null && intent.getBooleanExtra("quit", false);
		SkyLogger.d("SUS", "WakeLockActivity quit=" + quit);
		return quit;
	}
}

/*
 * Builds an explicit intent for an activity of another package and starts it in a new task,
 * passing a dialog flag and the params' JSON text as bytes.
 */
package com.elraro.loader;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the upgrade dialog of the setting app.
 */
public class SkyLoaderApi {

	public static void startUpdateDialog(Context context, LoaderParams params) {
		Intent intent = new Intent();
		intent.setClassName("com.elraro.setting", "com.elraro.setting.activity.SystemUpgradeSetting");
		// Required because the caller may pass a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("dialog", true);
		intent.putExtra("params", params.toString().getBytes());
		context.startActivity(intent);
	}
}

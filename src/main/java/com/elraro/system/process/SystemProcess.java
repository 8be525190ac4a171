/*
 * Kills background processes through ActivityManager, either for a given package list or for every
 * running app, skipping its own package and any package in a synchronized set. One process-wide
 * instance keeps the first Context it is given. The kill runs either at once on the calling thread
 * or later on the main looper.
 */
package com.elraro.system.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elraro.system.utils.SysLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Kills background processes on request, sparing the packages registered as not to be killed and
 * this service itself.
 */
public class SystemProcess {

	private static final String TAG = "SystemProcess";
	private static SystemProcess instance = null;

	private final Context mContext;
	private final Set<String> notAllowedKilled = new HashSet<String>();

	private SystemProcess(Context context) {
		mContext = context;
	}

	/**
	 * Later calls return the first instance and ignore their Context argument.
	 */
	public static synchronized SystemProcess getInstance(Context context) {
		if (instance == null) {
			instance = new SystemProcess(context);
		}
		return instance;
	}

	public synchronized void registerNotAllowedKilledPkg(String pkg) {
		if (pkg != null && !pkg.trim().equals("")) {
			SysLog.info(TAG, "not allowed killed: " + pkg.trim());
			// Names are trimmed before they are stored, so lookups must use the trimmed form:
			// registering " com.a " matches "com.a", but isNotAllowedKilled(" com.a ") does not.
			notAllowedKilled.add(pkg.trim());
		}
	}

	public synchronized boolean isNotAllowedKilled(String pkg) {
		return notAllowedKilled.contains(pkg);
	}

	/**
	 * After delay ms, kills the background processes of pkgs; with no list, those of every
	 * running app.
	 */
	public void killBackgroundProcesses(final List<String> pkgs, int delay) {
		Runnable kill = new Runnable() {
			@Override
			public void run() {
				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				List<String> targets = pkgs;
				// An empty list counts the same as none, so it targets every package of every
				// running process rather than nothing.
				if (targets == null || targets.isEmpty()) {
					targets = new ArrayList<String>();
					List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
					if (running != null) {
						for (ActivityManager.RunningAppProcessInfo info : running) {
							if (info.pkgList != null) {
								for (String p : info.pkgList) {
									targets.add(p);
								}
							}
						}
					}
				}
				for (String pkg : targets) {
					// The spare check happens when the kill runs, so packages registered during
					// the delay are still spared.
					if (pkg == null || pkg.equals(mContext.getPackageName()) || isNotAllowedKilled(pkg)) {
						SysLog.info(TAG, "spare " + pkg);
						continue;
					}
					SysLog.info(TAG, "kill background processes of " + pkg);
					am.killBackgroundProcesses(pkg);
				}
			}
		};
		if (delay > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(kill, delay);
		} else {
			kill.run();
		}
	}
}

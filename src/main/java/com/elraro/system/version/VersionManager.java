/*
 * Keeps one process-wide VersionManager that guards version submission with a flag.
 * startSubmitVersion sets the flag and submits on a background thread. A failed submission clears
 * the flag so a later call retries, and init clears it so the next call submits again.
 */
package com.elraro.system.version;

import com.elraro.system.utils.SysLog;

/**
 * Reports the module versions to the upgrade server once the network is up: once per start, and
 * again after init() (a quick-standby resume).
 */
public class VersionManager {

	private static final String TAG = "VersionManager";
	private static VersionManager instance = null;

	private boolean submitted = false;

	public static synchronized VersionManager getInstance() {
		if (instance == null) {
			instance = new VersionManager();
		}
		return instance;
	}

	/** Forgets the last submission, so the next connection submits again. */
	public synchronized void init() {
		SysLog.info(TAG, "init");
		submitted = false;
	}

	/** On a thread, submits the modules whose local and online versions differ. */
	public synchronized void startSubmitVersion() {
		if (submitted) {
			SysLog.info(TAG, "versions already submitted");
			return;
		}
		// The flag is set before the thread starts, so a second call made while a submission is
		// running returns early instead of submitting twice.
		submitted = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = ModuleVersion.getInstance().submitToWebServer();
				SysLog.info(TAG, "submit versions: " + ok);
				if (!ok) {
					// Clears the flag under the same lock the synchronized methods hold, so it
					// cannot interleave with a concurrent init or startSubmitVersion.
					synchronized (VersionManager.this) {
						submitted = false;
					}
				}
			}
		}, "SubmitVersion").start();
	}
}

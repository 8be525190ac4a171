/*
 * A periodic checker task that frees memory when free memory runs low. taskRun reads free memory
 * through SkySystemUtil and, when it is positive but below minFreeMem, calls releaseMemory. That
 * starts a new thread which drops kernel caches through a shell, runs sync, waits three seconds
 * and logs free memory before and after. execCmd runs any command through sh -c and returns its
 * exit code.
 */
package com.elraro.system.tools;

import android.util.Log;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.util.StreamGobbler;

public class MemChecker extends CheckerManager.CheckerTask {

	static String TAG = "memchecker";
	// 最小空闲内存控制,低于这个值会触发释放
	long minFreeMem = 1024 * 30l;

    public MemChecker(int checkInterval, String name) {
		super(checkInterval, name);
	}

	@Override
	public void taskRun() {
		/*
		 * 检查空闲内存，低于阈值时进行释放
		 */

		long freeMem = getFreeMemSize();
		// A zero or negative reading is treated as unknown and triggers nothing; the threshold is
		// 1024 * 30 = 30720.
		if (freeMem > 0 && freeMem < minFreeMem) {
			// run command
			releaseMemory();
		}
	}

	public static void releaseMemory() {
		/*
		 * 内存回收：执行drop_caches命令，再执行sync同步
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long before = getFreeMemSize();
					// Writing 3 to drop_caches asks the Linux kernel to drop page cache plus
					// dentries and inodes; this needs the shell redirect handled in execCmd.
					execCmd("echo 3 > /proc/sys/vm/drop_caches");
					SkySystemUtil.execCmd(SkySystemUtil.LINUX_CMD.LINUX_CMD_SYNC, "");
					// The two sleeps add up to three seconds before the second reading.
					Thread.sleep(2000);
					Thread.sleep(1000);
					long after = getFreeMemSize();
					Log.d(TAG, "free memory. before=" + before + " after="
							+ after);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	private static long getFreeMemSize() {
		return SkySystemUtil.getFreeMemory();
	}

	public static int execCmd(String cmd) {
		Log.d(TAG, "memchecker execCmd: " + cmd);

		Process process;
		int ret = -1;
		try {
			// through a shell, so that a redirect in cmd applies
			process = Runtime.getRuntime().exec(new String[] { "sh", "-c", cmd });
			StreamGobbler outGobbler = new StreamGobbler(process);
			outGobbler.start();
			// Exit code of the shell; stays -1 if starting the process or waiting throws.
			ret = process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}

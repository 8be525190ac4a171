package com.elraro.system.Screenshot;

import android.os.Handler;
import android.os.Looper;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.ConnectDirecctor;
import com.elraro.net.SendCmdControl;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.tools.ThreePartRegisterHandler;
import com.elraro.system.SystemService;
import com.elraro.system.command.TCSystemCmd;
import com.elraro.system.data.ScreenshotData;
import com.elraro.system.data.SkyScreenshotRetData;
import com.elraro.system.define.TCSystemConfigDefs;
import com.elraro.system.utils.SysLog;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class ScreenshotMgr {

	private final String TAG = "ScreenshotMgr";
	private static ScreenshotMgr instance = null;
	private Handler mHandler = null;
	private Queue<ScreenshotTask> mQueue = null;
	private ScreenshotMgr() {
		mHandler = new Handler(Looper.getMainLooper());
		mQueue = new LinkedList<ScreenshotTask>();
	}

	public static ScreenshotMgr getInstance() {
		if (instance == null) {
			instance = new ScreenshotMgr();
		}
		return instance;
	}

	private void startNextTask(long delayTime) {
		if (!mQueue.isEmpty()) {
			if (mQueue.peek() != null) {
				SysLog.info(TAG, "start next task " + delayTime);
				mHandler.postDelayed(mQueue.peek(), delayTime);
			} else {
				SysLog.warn(TAG, "start netxt task fail by queue is empty");
			}
		} else {
			SysLog.warn(TAG, "start netxt task fail by queue is empty");
		}
	}

	public void addTask(ScreenshotTask task) {
		if (!mQueue.contains(task)) {
			synchronized (instance) {
				mQueue.offer(task);
			}

			if (mQueue.size() == 1) {
				startNextTask(3000);
			}

		}
	}

	public void taskSuccess(SkyScreenshotRetData data) {
		SysLog.info(TAG, "task success");
		synchronized (instance) {
			SysLog.info(TAG, "task success in");
			ScreenshotTask task = mQueue.poll();
			if (task == null) {
				SysLog.warn(TAG, "task is null, return");
				return;
			}
			if (data != null) {
				
				SkySystemUtil.execCmd(SkySystemUtil.LINUX_CMD.LINUX_CMD_CHMOD, "777 "
						+ data.getPath());
				
				if (task.mCmd != null) {
					if (task.mCmd.equals(TCSystemCmd.TC_SYSTEM_CMD_GET_SCREENSHOT.toString())) {
						SysLog.info(TAG, "cmd in....");
						SkyIpInfo ipInfo = ConnectDirecctor.getInstance()
								.getIpInfo();
						if (ipInfo != null) {
							String ip = ipInfo.ip;
							if (ip != null) {
								 SysLog.info(TAG, "ip != null");
								data.setIp(ip);
								 SysLog.info(TAG, "get port start");
								data.setPort(SocketFunc.getInstance().getPort());
								 SysLog.info(TAG, "task send socket");
								SocketFunc.getInstance().send(
										new File(data.getPath()));
							}
						}
					}
					 SysLog.info(TAG, "handler task cmd");
					ThreePartRegisterHandler.getInstance().handlerCmd(
							task.mCmd, SkyObjectByteSerialzie.toBytes(data));
				}

			} else {
				SysLog.info(TAG, "task succ but data is null");
			}

			// 开启下一个任务
			if (!mQueue.isEmpty()) {
				startNextTask(3000);
			}
		}

	}

	public void taskFail(SkyScreenshotRetData data) {
		// 当前截图任务失败
		synchronized (instance) {
			ScreenshotTask task = mQueue.poll();
			if (task == null) {
				return;
			}
			if (task.mCmd != null) {
				if (data != null) {
					ThreePartRegisterHandler.getInstance().handlerCmd(
							task.mCmd, SkyObjectByteSerialzie.toBytes(data));
				}
			}
		}
		startNextTask(3000);
	}

	public ScreenshotTask getTask(String fromTarget, String cmd, byte[] body,
			String path) {
		ScreenshotData data = null;
		ScreenshotTask task = null;
		if (body == null) {
			SysLog.info(TAG, "screenshot body == null");
		} else {
			data = SkyObjectByteSerialzie.toObject(body, ScreenshotData.class);
			if (fromTarget != null && cmd != null && data != null) {
				if (path != null)
					task = new ScreenshotTask(fromTarget, cmd, data, path);
				else
					SysLog.warn(TAG,
							"get task error by value is null");
			} else {
				SysLog.warn(TAG,
						"get task error by value is null");
			}
		}
		return task;
	}

	public void screenshotFailHandler(String fromTarget, String cmd) {
		SysLog.warn(TAG, "screenshotFailHandler from = "
				+ fromTarget);
		SkyScreenshotRetData retData = new SkyScreenshotRetData(0, 0, null,
				TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_FAIL);
		SendCmdControl.getSystemServiceCmdInstance(
				SystemService.getInstance()).sendCmd(fromTarget, cmd,
				SkyObjectByteSerialzie.toBytes(retData));
	}
}

package com.elraro.system.Screenshot;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.system.data.ScreenshotData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.utils.SysLog;

public class ScreenshotTask implements Runnable {
	private String mRequester = null;
	public String mCmd = null;
	private ScreenshotData mScreenshotData = null;

	public ScreenshotTask(String requester, String cmd, ScreenshotData data, String path) {
		mRequester = requester;
		mCmd = cmd;
		mScreenshotData = data;
		mScreenshotData.setPath(path);
	}

	@Override
	public void run() {
		SysLog.info("start to screen shot task");
		new Thread(new Runnable() {

			@Override
			public void run() {
				SkyPluginParam param = new SkyPluginParam();
				param.add("pluginParam", mScreenshotData);
				param.add("type", TCSetData.SkyConfigType.SKY_CONFIG_INFO.toString());
				TCInfoSetData infoSetData = new TCInfoSetData(param);
				boolean ret = PluginConfig.getInstance().setPluginData(
						"SKY_CFG_TV_SCREENSHOT", infoSetData);
				SysLog.info("start screenshotRes = " + ret);
				if (!ret) {
					ScreenshotMgr.getInstance().taskFail(null);
					return;
				}
			}

		}).start();

	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ScreenshotTask that = (ScreenshotTask) o;
		return mRequester != null ? mRequester.equals(that.mRequester)
				: that.mRequester == null;
	}

	@Override
	public int hashCode() {
		return mRequester != null ? mRequester.hashCode() : 0;
	}
}

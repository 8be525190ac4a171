/*
 * Keeps an .so file under the RWDIR lib directory up to date. setDownLoadData supplies an expected
 * MD5, URL and version, and startup downloads to a temporary file only when that version exceeds
 * the one PluginVersionTxt holds. The download starts through the main-looper handler. onFinished
 * checks the temp file's MD5, swaps it into place, stores the new version and registers it with
 * ModuleVersion. init separately registers the installed version after a delay.
 */
package com.elraro.player.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties.GeneralPropKey;
import com.obbetia.framework.skysdk.util.MD5Util;
import com.elraro.loader.SkyLoaderServiceDefs.LoaderModule;
import com.elraro.system.version.ModuleVersion;

import java.io.File;

public class DownloadPlayerPlugin implements DownloadNetListener {
	private static final String pluginName = "libvideoparse";
	private static final String pluginNameTemp = "temp.so";
	private static DownloadPlayerPlugin instance = null;
	private String md5;
	private String downloadUrl;
	private int version;

	/**
	 * Created by startup; null until then, and read later by the handler and by onFinished.
	 */
	private NetroidDownloader task;
	private String soPath = SkyGeneralProperties.getProperty(GeneralPropKey.RWDIR) + "/lib/" + pluginName + ".so";
	/**
	 * Ends with a slash because NetroidDownloader appends the file name to it directly.
	 */
	private String soDirPath = SkyGeneralProperties.getProperty(GeneralPropKey.RWDIR) + "/lib/";
	/**
	 * Any message starts the current task on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			task.start();
			super.handleMessage(msg);
		}
	};

	public static DownloadPlayerPlugin getInstance() {
		if (instance == null) {
			instance = new DownloadPlayerPlugin();
		}
		return instance;
	}

	private DownloadPlayerPlugin() {
		SkyLogger.d("ZC", ">ZC<   this is DownloadPlayerPlugin");
	}

	public void init() {
		new Thread() {
			public void run() {
				try {
					// Registration waits one minute after init.
					Thread.sleep(60 * 1000);
					File file = new File(soPath);
					// A missing or zero-length file is registered as version "0".
					if (file.exists() && file.length() > 0) {
						ModuleVersion.getInstance().registerUpgradeModule(LoaderModule.MODULE.toString(), pluginName, String.valueOf(PluginVersionTxt.getInstance().getVersion()));
					} else {
						ModuleVersion.getInstance().registerUpgradeModule(LoaderModule.MODULE.toString(), pluginName, "0");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void setDownLoadData(String md5, String downloadUrl, int version) {
		this.md5 = md5;
		this.downloadUrl = downloadUrl;
		this.version = version;
	}

	public void startup() {
		// Example: stored version 3 and offered 4 starts a download; an offered 3 or lower does
		// nothing.
		if (version > PluginVersionTxt.getInstance().getVersion()) {
			task = new NetroidDownloader(this, pluginNameTemp, downloadUrl, soDirPath);
			handler.sendEmptyMessage(0);
		}

	}

	@Override
	public void onStarted(String filename) {
	}

	@Override
	public void onFinished(String filename) {
		SkyLogger.d("ZC", ">ZC<  DownloadPlayerPlugin  onFinished = " + filename);
		try {
			// The filename comes back from NetroidDownloader as temp.so, so this path matches
			// soDirPath plus that name.
			String md5Str = MD5Util.getFileMD5String(new File(SkyGeneralProperties.getProperty(GeneralPropKey.RWDIR) + "/lib/" + filename));
			SkyLogger.d("ZC", ">ZC<  onFinished md5Str =" + md5Str);
			// On mismatch the temp file stays and the installed file and version are untouched.
			if (md5.equals(md5Str)) {
				SkyLogger.d("ZC", ">ZC<  onFinished  md5 equals md5Str");
				File file = new File(soPath);
				// The old file is removed first so the rename can take its path.
				if (file.exists()) {
					file.delete();
				}
				File fileSo = new File(SkyGeneralProperties.getProperty(GeneralPropKey.RWDIR) + "/lib/" + filename);
				fileSo.renameTo(file);
				PluginVersionTxt.getInstance().writeFileData(version);
				SkyLogger.d("ZC", ">ZC<  DownloadPlayerPlugin  Successed New Version = " + PluginVersionTxt.getInstance().getVersion());
				ModuleVersion.getInstance().registerUpgradeModule(LoaderModule.MODULE.toString(), pluginName, String.valueOf(PluginVersionTxt.getInstance().getVersion()));
				// Discards the finished download's controller.
				task.cancel();
			} else {
				SkyLogger.d("ZC", ">ZC<  DownLoadPlayerPlugin onFinished md5 = " + md5 + "/md5Str =" + md5Str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloaded(long completedLen, long totalLen) {

	}

	@Override
	public void onFailed(String reason) {
		// Only logs; nothing retries the download.
		SkyLogger.d("ZC", ">ZC<  DownLoadPlayerPlugin  onFailed = " + reason + "/downloadUrl = " + downloadUrl);
	}


}

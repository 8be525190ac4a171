package com.elraro.loader.utils;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.loader.SkyLoaderServiceDefs;

import java.net.URISyntaxException;

public class CmdSender {

	public static final String SETTING_PKG = "com.elraro.setting";
	/**
	 * Target form is package, slash, activity class name.
	 */
	private static final String UI_TARGET = SETTING_PKG + "/com.elraro.setting.activity.SystemUpgradeSetting";
	private static SkyApplication.SkyCmdConnectorListener listener;
	
	public static void setListener(SkyApplication.SkyCmdConnectorListener conListener) {
		listener = conListener;
	}
	
	/**
	 * The value is sent as a decimal string under the key "precent" in a SkyData body, broadcast
	 * under the download-percent command name.
	 */
	public static void bcDownloadProcent(long precent) {
		LLog.i("sendDownloadProcent, precent = " + precent);
		SkyData skydata = new SkyData();
		skydata.add("precent", String.valueOf(precent));
		sendBC(SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_DOWNLOAD_PERCENT_BROADCAST.toString(), skydata.toBytes());
	}
	
	public static void sendBC(String cmd, byte[] body) {
		SkyApplication.getApplication().broadcastCmd(listener, SkyCmdURI.generalBroadcastCmdUri(cmd), body);
	}
	
	@Deprecated
	public static void sendCmd2Setting(String cmd, byte[] body) {
		sendCmd(UI_TARGET, cmd, body);
	}
	
	/**
	 * Returns false when the URI cannot be built, or when the reply bytes do not decode to a
	 * Boolean.
	 */
	public static boolean exeCmd2Setting(String cmd, byte[] body) {
		boolean res = false;
		SkyCmdURI uri = getCmdUri(UI_TARGET, cmd);
		if (uri != null) {
			byte[] byteRes = SkyApplication.getApplication().execCommand(listener, uri, body);
			Boolean bRes = SkyObjectByteSerialzie.toObject(byteRes, Boolean.class);
			if (bRes != null)
				res = bRes;
		}
		return res;
	}
	
	public static void sendCmd(String target, String cmd, byte[] body) {
		SkyCmdURI uri = getCmdUri(target, cmd);
		if (uri != null) {
			SkyApplication.getApplication().sendCommand(listener, uri, body);
		}
	}
	
	private static SkyCmdURI getCmdUri(String target, String cmd) {
		SkyCmdURI uri = null;
		try {
			uri = new SkyCmdURI("elraro://" + target + "?cmd=" + cmd);
		} catch (URISyntaxException e) {
			LLog.e("getUri exception, msg = " + e.getMessage());
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			LLog.e("getUri exception, msg = " + e.getMessage());
			e.printStackTrace();
		}
		return uri;
	}
}

/*
 * Singleton client of the system service. Each request becomes a SkyCmdURI aimed at
 * SYSTEM_SERVICE_TARGET and runs through SkyApplication.execCommand, which blocks until reply
 * bytes arrive. getSetData sends the key as UTF-8 and parses the reply with TCSetDataFactory.
 * setData sends data.toBytes() and reads success from TCRetData. exec turns any exception into
 * null, so callers see null or false rather than an exception.
 */
package com.elraro.system.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.elraro.system.command.TCSystemCmd;
import com.elraro.system.data.TCRetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;
import com.elraro.system.utils.SysLog;

import java.nio.charset.StandardCharsets;

/**
 * Client of the system service for other services: reads and writes settings with
 * TC_SYSTEM_CMD_GET_CONFIG / TC_SYSTEM_CMD_SET_CONFIG over the command bus, synchronously.
 */
public class TCSystemService {

	private static final String TAG = "TCSystemService";
	public static final String SYSTEM_SERVICE_TARGET = "com.elraro.system/com.elraro.system.SystemService";

	private static TCSystemService instance = null;

	/**
	 * The sender for every command. Once non-null it is never replaced, so later getInstance
	 * arguments are ignored.
	 */
	private SkyCmdConnectorListener mListener;

	private TCSystemService(SkyCmdConnectorListener listener) {
		mListener = listener;
	}

	/** The sender is the listener of the first call, or of a later call when it was null. */
	public static synchronized TCSystemService getInstance(SkyCmdConnectorListener listener) {
		// Synchronized, so concurrent first calls share one instance and one listener.
		if (instance == null) {
			instance = new TCSystemService(listener);
		} else if (instance.mListener == null) {
			instance.mListener = listener;
		}
		return instance;
	}

	/** The setting named key, or null when the service does not know it. */
	public TCSetData getSetData(String key) {
		if (key == null) {
			return null;
		}
		byte[] ret = exec(TCSystemCmd.TC_SYSTEM_CMD_GET_CONFIG, key.getBytes(StandardCharsets.UTF_8));
		// ret is null when exec failed and is passed to createSetData unchanged.
		return TCSetDataFactory.createSetData(ret);
	}

	/** Sets data (under its name); true when the service reports success. */
	public boolean setData(TCSetData data) {
		if (data == null) {
			return false;
		}
		byte[] ret = exec(TCSystemCmd.TC_SYSTEM_CMD_SET_CONFIG, data.toBytes());
		// A null reply gives false without building a TCRetData.
		return ret != null && new TCRetData(ret).isSuccess();
	}

	private byte[] exec(TCSystemCmd cmd, byte[] body) {
		try {
			// The target becomes the URI path and the enum's toString name the cmd query value.
			SkyCmdURI uri = new SkyCmdURI("elraro://" + SYSTEM_SERVICE_TARGET + "?cmd=" + cmd.toString());
			return SkyApplication.getApplication().execCommand(mListener, uri, body);
		} catch (Exception e) {
			SysLog.error(TAG, cmd + " failed: " + e);
			return null;
		}
	}
}

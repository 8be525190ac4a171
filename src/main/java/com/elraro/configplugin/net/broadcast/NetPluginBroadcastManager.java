/*
 * Lazily creates one manager that owns the network broadcast receivers, here a single Ethernet
 * ConnectivityReceiver. registerRcver and unRegisterRcver pass the call on to every receiver in
 * its list. The receivers use whatever SkyContext.context holds when the manager is first created.
 */
package com.elraro.configplugin.net.broadcast;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.net.base.BaseNetBroadcast;
import com.elraro.net.interfaces.NetPluginListener;
import com.elraro.system.utils.SysLog;

import java.util.ArrayList;

/**
 * 这个类用来管理接收各种广播的类
 */
public class NetPluginBroadcastManager {

	private static final String TAG = "test_plugin";

	private static NetPluginBroadcastManager instance = null;

	private Context mContext = null;

	private ArrayList<BaseNetBroadcast> broadcastList = null;

	private NetPluginListener mNetListener = null;

	private ConnectivityReceiver mConnectivityReceiver = null;

	private NetPluginBroadcastManager(NetPluginListener listener) {
		SysLog.info("-------------- NetPluginBroadcastManager init -------------------");
		mContext = SkyContext.context;
		mNetListener = listener;

		SysLog.info("netListener = " + mNetListener);

		broadcastList = new ArrayList<BaseNetBroadcast>();

		mConnectivityReceiver = new ConnectivityReceiver(mContext,
				mNetListener);

		broadcastList.add(mConnectivityReceiver);
	}

	/**
	 * The listener is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static NetPluginBroadcastManager getInstance(NetPluginListener listener) {
		if (instance == null) {
			instance = new NetPluginBroadcastManager(listener);
		}

		return instance;
	}

	public void registerRcver() {
		for (BaseNetBroadcast broadcast : broadcastList) {
			broadcast.registerReceiver();
		}

	}

	/**
	 * Delegates to each receiver's BaseNetBroadcast unregister method, in the same order used for
	 * registering.
	 */
	public void unRegisterRcver() {
		for (BaseNetBroadcast broadcast : broadcastList) {
			broadcast.unRegisterRcver();
		}
	}

}

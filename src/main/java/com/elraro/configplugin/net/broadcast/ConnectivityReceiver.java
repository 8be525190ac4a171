/*
 * Turns platform Ethernet broadcasts into listener callbacks. The constructor fetches the platform
 * Ethernet object and its list of broadcast actions. registerReceiver registers this receiver once
 * per action. onReceive asks the platform to map each received intent to an integer event, which
 * the switch turns into an EthEvent for the listener.
 */
package com.elraro.configplugin.net.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.net.base.BaseNetBroadcast;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.interfaces.NetPluginListener;
import com.elraro.plugins.platform.net.TCBaseEthernet;
import com.elraro.system.utils.SysLog;

import java.util.List;

/**
 * 以太网广播接收器
 */
public class ConnectivityReceiver extends BaseNetBroadcast {

	private TCBaseEthernet mEthernet = null;// 以太网的操作sdk

	private List<String> ethernetAction = null;

	public ConnectivityReceiver(Context context, NetPluginListener listener) {
		super(context);
		mNetListener = listener;
		mEthernet = TCPlatManager.getInstance().getEthernet();
		if (mEthernet != null) {
			// ethernetAction stays null when the platform has no Ethernet object, which later
			// makes registerReceiver skip registration.
			ethernetAction = mEthernet.getEthernetBroadcastAction();
		}
			
	}


	@Override
	public void onReceive(Context context, Intent intent) {

		SysLog.info("--------ConnectivityReceiver onReceive net state change---------");

		String action = intent.getAction();
		// When registered through registerReceiver, the constructor must have found the Ethernet
		// object, since the action list is only set in that case.
		int event = mEthernet.getEthernetBroadcastAcionCarryEvent(action, intent);
		SysLog.info("event = " + event);


		// Event 0 is ignored. Any code without a case, such as 3, is reported as EVENT_ETH_UNKNOW.
		switch (event) {
		case 0:
			break;
		case 1:
			SysLog.info("ethernetReceiver---connected---");
			mNetListener.onEthEventHandler(NetworkDefs.EthEvent.EVENT_ETH_CONNECT_SUCCEEDED, null);
			break;
		case 2:
		    SysLog.info("ethernetReceiver---connecte fail---");
		    mNetListener.onEthEventHandler(NetworkDefs.EthEvent.EVENT_ETH_CONNECT_FAILD,  null);
		    break;
		case 4:
			mNetListener.onEthEventHandler(NetworkDefs.EthEvent.EVENT_ETH_CABLE_DISCONNECTED, null);
			break;
		case 5:
			SysLog.info("ethernetReceiver---cable connected---");
			mNetListener.onEthEventHandler(NetworkDefs.EthEvent.EVENT_ETH_CABLE_CONNECTED, null);
			break;
		default:
			mNetListener.onEthEventHandler(NetworkDefs.EthEvent.EVENT_ETH_UNKNOW, null);
			break;
		}

	}

	@Override
    public void registerReceiver() {
	    if (ethernetAction == null) {
			SysLog.info("Error ! Platform doesn't implements ITCEthernet.getEthernetBroadcastAction() method.");
			return;
		}
		
		// Each action gets its own IntentFilter and registration, so the same receiver instance is
		// registered once per action.
		for (int i = 0; i < ethernetAction.size(); i++) {
			IntentFilter filter = new IntentFilter();
			String action = ethernetAction.get(i);
			filter.addAction(action);
			mContext.registerReceiver(this, filter);
		}

    }

}

/*
 * Runs one-shot delayed checks after Wi-Fi and Ethernet connects, using an Android Handler. Each
 * start method cancels any pending check of the same kind and posts a fresh Runnable. When a check
 * runs, it reads its connecter's current state and posts a failure event to NetworkEventManager if
 * the link is not up. The cable check also cancels the pending Ethernet connection check, so the
 * two Ethernet checks work as a pair.
 */
package com.elraro.net.handler;

import android.os.Handler;

import com.elraro.net.NetworkEventManager;
import com.elraro.net.connecter.EthernetConnecter;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.define.NetworkDefs;
import com.elraro.system.utils.SysLog;

/**
 * The no-argument Handler constructor binds to the Looper of the thread that creates the object,
 * so every check runs on that thread.
 */
public class NetworkHandler extends Handler {

	private CheckWifiConnResult mCheckWifiConnResult = null;
	/**
	 * Delays are in milliseconds: 30*1000 means the Wi-Fi check runs 30 s after it is started.
	 */
	private long checkWifiConnDelayTime = 30*1000;

	private CheckEthCableStatus mCheckEthCableStatus = null;
	private long 	checkEthCableDelayTime 		= 5*1000;

	private checkEthConnStatus mCheckEthConnStatus = null;
	private long 				checkEthConnDelayTime 	= 20*1000;
	
	public NetworkHandler(){
		
	}
	
	// wifi
	public void startCheckWifiConnect(){
		// Removing the earlier Runnable first keeps at most one Wi-Fi check queued, so a retry
		// restarts the 30 s window instead of adding a second check.
		if(mCheckWifiConnResult != null){
			stopCheckWifiConnect();
		}
		SysLog.info("- start check wifi connect -");
		
		mCheckWifiConnResult = new CheckWifiConnResult();
		postDelayed(mCheckWifiConnResult, checkWifiConnDelayTime);
	}
	
	public void stopCheckWifiConnect(){
		if(mCheckWifiConnResult !=null){
			SysLog.info("- stop check wifi connect -");
			removeCallbacks(mCheckWifiConnResult);
			// Only the stop methods clear these fields. After a check has run, its field still
			// points at it, and a later stop just removes a callback that is no longer queued.
			mCheckWifiConnResult = null;
		}
	}
	
	// eth
	public void startCheckEthCableStatus(){
		SysLog.info("- start Check Eth Cable Status -");
		
		if(mCheckEthCableStatus!= null){
			stopCheckEthCableStatus();
		}
		mCheckEthCableStatus = new CheckEthCableStatus();
		postDelayed(mCheckEthCableStatus, checkEthCableDelayTime);
	}
	
	public void stopCheckEthCableStatus(){
		SysLog.info("- stop Check Eth Cable Status -");
		if(mCheckEthCableStatus != null){
			removeCallbacks(mCheckEthCableStatus);
			mCheckEthCableStatus = null;
		}
		
	}
	
	public void startCheckEthConnStatus(){
		SysLog.info("- start check eth conn status -");
		
		if(mCheckEthConnStatus != null){
			stopCheckEthConnStatus();
		}
		mCheckEthConnStatus = new checkEthConnStatus();
		postDelayed(mCheckEthConnStatus, checkEthConnDelayTime);
	}
	
	public void stopCheckEthConnStatus(){
		SysLog.info("- stop check eth conn status -");
		
		if(mCheckEthConnStatus != null){
			removeCallbacks(mCheckEthConnStatus);
			mCheckEthConnStatus = null;
		}
	}
	
	
	//-------- wifi ------------
	private class CheckWifiConnResult implements Runnable{
		@Override
		public void run() {
			// Any state other than the CONNECTED name, null included, counts as failure. A
			// successful connect produces no event.
			String state = WifiConnecter.getInstance().getConnectState();
			
			if(state == null || !state.equals(NetworkDefs.DevConnectStatus.CONNECTED.toString() )){
				SysLog.warn("connect wifi fail... state = "+state);
				NetworkEventManager.getInstance().wifiEventHandler(NetworkDefs.WifiEvent.EVENT_WIFI_CONNECT_FAILD, null);
			}
		}
	}
	
	
	//----------ethernet -----------
	
	private class CheckEthCableStatus implements Runnable{
		@Override
		public void run() {
			boolean isCableConn = EthernetConnecter.getInstance().isCableConnected();
			SysLog.info("ethernetConnecter.isCableConnected() === "+isCableConn);
			// When both Ethernet checks start together, this one runs at 5 s while the connection
			// check is still due at 20 s. Stopping that check leaves the cable-not-connected event
			// as the only failure reported.
			if(isCableConn == false){
				NetworkEventManager.getInstance().ethEventHandler(NetworkDefs.EthEvent.EVENT_ETH_CONNECT_FAILD_BY_CABLE_NOT_CONNECT, null);
				stopCheckEthConnStatus();
			}
		}
	}
	
	
	private class checkEthConnStatus implements Runnable{
		@Override
		public void run() {
			String state = EthernetConnecter.getInstance().getConnectState();
			
			// Runs 20 s after start and raises the timeout event for any state other than
			// CONNECTED, null included.
			if(state == null || !state.equals(NetworkDefs.DevConnectStatus.CONNECTED.toString() ) ){
				SysLog.warn("connect eth fail... state = "+state);
				NetworkEventManager.getInstance().ethEventHandler(NetworkDefs.EthEvent.EVENT_ETH_CONNECT_FAILD_BY_TIMEOUT, null);
			}
		}
	}
	
}

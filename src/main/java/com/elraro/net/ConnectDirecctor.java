/*
 * Keeps one connecter object per network device kind and sends enable, connect, status and IP
 * queries to the connecter for the device asked for, or for the device that is currently active.
 * The map is filled once, in the private constructor: on a pure Android OS build it holds the
 * devices listed in the NETWORK_SUPPORT_DEVICES property, and otherwise it holds Wi-Fi only.
 * init() picks the current connecter and registers the Wi-Fi broadcast receivers. Later,
 * connectLater() queues a job on a single background thread. That job refreshes the current
 * connecter and, through NetworkStateManager, the overall network state, and it starts time,
 * weather, version and upgrade work when the state changes to CONNECT_WAN.
 */
package com.elraro.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.loader.mananger.UpgradeManager;
import com.elraro.net.connecter.Connecter;
import com.elraro.net.connecter.EthernetConnecter;
import com.elraro.net.connecter.NetworkSystem;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.define.NetworkDefs.DevConnectStatus;
import com.elraro.net.define.NetworkDefs.HotspotState;
import com.elraro.net.define.NetworkDefs.NetworkDevices;
import com.elraro.net.define.NetworkDefs.NetworkState;
import com.elraro.net.define.NetworkDefs.SkyIpAssignment;
import com.elraro.net.handler.NetworkHandler;
import com.elraro.net.interfaces.IHotspot;
import com.elraro.system.tcfunction.WebFunction;
import com.elraro.system.tools.DeviceInfo;
import com.elraro.system.tools.TCSystemUtil;
import com.elraro.system.utils.SysLog;
import com.elraro.system.version.VersionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConnectDirecctor
{
    /**
     * The pipe is escaped because split takes a regular expression, and a bare "|" would match the
     * empty string between every character.
     */
    private static final String NETWORK_DEVICE_SPLIT = "\\|";
    private static ConnectDirecctor instance = null;
    /**
     * Entries are added only by the constructor, and the first connecter added for a key is the
     * one kept.
     */
    private HashMap<NetworkDevices, Connecter> connecterList = null;
    /**
     * Connecter of the device that NetworkSystem reports as active; it is null when that device is
     * UNKNOW or has no entry in the map.
     */
    private Connecter currConnDev = null;
    /**
     * With a single thread, queued state updates run one at a time in the order they were
     * submitted.
     */
    private Executor mExecutor = null;
    private NetworkHandler mNetworkHandler = new NetworkHandler();

    private ConnectDirecctor()
    {
        connecterList = new HashMap<NetworkDevices, Connecter>();
        mExecutor = Executors.newSingleThreadExecutor();

        if (TCSystemUtil.isPureAndroidCoocaaOS())
        {
            String supportNetDevs = SkyGeneralProperties.getProperty("NETWORK_SUPPORT_DEVICES");

            if (supportNetDevs != null)
            {
                // For example, "wifi|Ethernet" splits into "wifi" and "Ethernet", and both are
                // matched ignoring case. Names that are not recognised are skipped, and if the
                // property is null the map stays empty.
                String[] netDevs = supportNetDevs.split(NETWORK_DEVICE_SPLIT);

                for (String netDev : netDevs)
                {
                    if (netDev.equalsIgnoreCase("wifi"))
                    {
                        addConnecter(NetworkDevices.WIFI, WifiConnecter.getInstance());
                    }
                    else if (netDev.equalsIgnoreCase("ethernet"))
                    {
                        addConnecter(NetworkDevices.ETHERNET, EthernetConnecter.getInstance());
                    }
                }
            }
        }
        else
        {
            addConnecter(NetworkDevices.WIFI, WifiConnecter.getInstance());
        }
    }

    public static ConnectDirecctor getInstance()
    {
        if (instance == null)
        {
            instance = new ConnectDirecctor();
        }

        return instance;
    }

    /**
     * currConnDev stays null until updateConnDev runs, so this must run before getCurrConnDev is
     * relied on.
     */
    public void init()
    {
        updateConnDev();
        NetBroadcastManager.getInstance().registerRcver();
    }

    /**
     * A key that is already present is not replaced, so a device listed twice in the property
     * keeps its first connecter.
     */
    private void addConnecter(NetworkDevices key, Connecter connecter)
    {
        if (connecterList == null)
        {
            connecterList = new HashMap<NetworkDevices, Connecter>();
        }

        if (!connecterList.containsKey(key))
        {
            connecterList.put(key, connecter);
        }
    }

    public Connecter getCurrConnDev()
    {
        return currConnDev;
    }

    private void setCurrConnDev(Connecter currConnDev)
    {
        this.currConnDev = currConnDev;
    }

    /**
     * If the active device has no entry in the map, for example UNKNOW, currConnDev is set to
     * null.
     */
    public void updateConnDev()
    {
        NetworkDevices currDev = getNetworkDevice();

        SysLog.info("updateConnDev 111-> " + currDev);
        setCurrConnDev(connecterList.get(currDev));
    }

    /**
     * Turns the device on through setEnable, which may switch other devices off and wait up to
     * about 7.5 seconds. Returns false when dev has no connecter.
     */
    public boolean connectInit(NetworkDevices dev)
    {
        SysLog.info("test_mikan", " --------------- init conn start dev = " + dev);
        boolean setRet = false;
        Connecter connecter = connecterList.get(dev);
        if (connecter == null)
        {
        }
        else
        {
            {
                SysLog.info("currDev = " + dev + " need set true-------");
                setRet = setEnable(connecter.getmNetworkDevices(), true);
            }

            SysLog.info(" --------------- init conn fin ret = " + setRet);
        }

        return setRet;
    }

    /**
     * dev must be a key in connecterList; the result is whatever the connecter's connect call
     * returns.
     */
    public boolean connect(NetworkDevices dev, SkyIpAssignment ipAssignment, Object object)
    {
        Connecter connecter = connecterList.get(dev);

        boolean setRet = connecter.connect(ipAssignment, object);

        SysLog.info("connect ret = " + setRet);

        return setRet;
    }

    /**
     * Returns at once; UpdateNetStateRunnable runs later on mExecutor's thread.
     */
    public void connectLater()
    {
        mExecutor.execute(new UpdateNetStateRunnable());
    }

    /**
     * Only logs the Ethernet connect state and the type name of the active network; nothing is
     * returned or stored.
     */
    public void getCurrNetworkType()
    {
        SysLog.info("connect state eth ==== " + EthernetConnecter.getInstance().getConnectState());
        ConnectivityManager connManager = (ConnectivityManager) SkyContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null)
        {
            SysLog.error("networkInfo ============== null");
        }
        else
        {
            SysLog.info("networkInfo.getTypeName() ================== " + networkInfo.getTypeName());
        }
    }

    /**
     * If no connecter is current, the lookup is retried once; the result is null when there is
     * still none.
     */
    public SkyIpInfo getIpInfo()
    {
        SkyIpInfo ipInfo = null;

        if (currConnDev == null)
        {
            updateConnDev();
        }

        if (currConnDev != null)
        {
            ipInfo = currConnDev.getIpInfo();
        }

        return ipInfo;
    }

    /**
     * Uses the same lazy lookup as getIpInfo and returns null when no active device has a
     * connecter.
     */
    public String getConnMode()
    {
        String mode = null;

        if (currConnDev == null)
        {
            updateConnDev();
        }

        if (currConnDev != null)
        {
            mode = currConnDev.getConnectMode();
        }

        return mode;
    }

    public String getProviderInfo()
    {
        return null;
    }

    /**
     * A null from NetworkSystem is turned into UNKNOW, so callers and the map lookup never get
     * null.
     */
    public NetworkDevices getNetworkDevice()
    {
        NetworkDevices device = NetworkSystem.getInstance().getCurrNetworkType();

        if (device == null)
        {
            device = NetworkDevices.UNKNOW;
        }

        return device;
    }

    /**
     * Devices that have no connecter count as disabled.
     */
    public boolean isEnable(NetworkDevices type)
    {
        boolean enabled = false;
        Connecter connecter = connecterList.get(type);

        if (connecter != null)
        {
            enabled = connecter.isEnabled();
        }
        else
        {
            enabled = false;
            SysLog.info("test_mikan", type + "isEnabled = " + enabled);
        }

        return enabled;
    }

    /**
     * 15 polls of 500 ms each, so setEnable waits at most about 7.5 seconds for the device to
     * reach the requested state.
     */
    private final int WAIT_TIMES = 15;
    private final int SLEEP_TIME = 500;

    /**
     * Returns true when type has no connecter or is already in the requested state. When enabling,
     * and NetworkSystem says other devices' networks must be released, every other connecter is
     * disabled first, with no wait for them.
     */
    public boolean setEnable(NetworkDevices type, boolean setEnable)
    {
        boolean setSucc = true;

        Connecter connecter = connecterList.get(type);

        if (connecter != null)
        {

            SysLog.info("connecter != null");
            boolean isNeedDisconnectOthers = NetworkSystem.getInstance().isNeedReleaseDeviceNetwork(type);

            /**
             * if setEnable true Disconnect others's network
             */
            if (setEnable && isNeedDisconnectOthers)
            {
                Iterator<NetworkDevices> iterator = connecterList.keySet().iterator();

                while (iterator.hasNext())
                {
                    NetworkDevices nextDev = iterator.next();
                    SysLog.info("nexDev = " + nextDev);
                    if (type == nextDev)
                    {
                    }
                    else
                    {
                        connecterList.get(nextDev).setEnabled(false);
                    }
                }
            }

            // Nothing changes when the state already matches, so a repeated call returns true
            // without touching the device.
            if (connecter.isEnabled() != setEnable)
            {
                setSucc = connecter.setEnabled(setEnable);
                SysLog.info(connecter.getmNetworkDevices() + ", setEnale => " + setEnable);

                if (setSucc)
                {
                    int time = 0;

                    /**
                     * Wait a moment
                     */
                    while (true)
                    {

                        // The state is checked before each sleep, so a device that switches at
                        // once returns with no delay. For example, a device that switches after
                        // three sleeps returns true after about 1.5 seconds, and one that has not
                        // switched after fifteen sleeps returns false.
                        if (connecter.isEnabled() == setEnable)
                        {
                            break;
                        }

                        if (time >= WAIT_TIMES)
                        {
                            setSucc = false;
                            break;
                        }

                        try
                        {
                            SysLog.info("test_mikan", "wait " + connecter.getmNetworkDevices() + ", setEnale => " + setEnable);
                            Thread.sleep(SLEEP_TIME);
                            time++;
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        SysLog.info("setEnable " + type + " ret = " + setSucc);
        return setSucc;
    }

    public boolean isConnect(NetworkDevices type)
    {
        boolean isConn = false;
        Connecter connecter = connecterList.get(type);

        if (connecter != null)
        {
            String connectState = connecter.getConnectState();

            // The connect state string is compared with the name of CONNECTED; a null state counts
            // as not connected.
            if (connectState != null && connectState.equals(DevConnectStatus.CONNECTED.toString()))
            {
                isConn = true;
            }
        }

        if (isConn)
        {
            SysLog.info(type + " isConnect = " + true);
        }
        else
        {
            SysLog.info(type + " isConnect = " + false);
        }

        return isConn;
    }

    /**
     * The answer comes from NetworkSystem, not from the connecter map.
     */
    public boolean isSomeOneConnect()
    {
        return NetworkSystem.getInstance().isConnect();
    }

    public String getDevConnectState(NetworkDevices dev)
    {
        Connecter connecter = connecterList.get(dev);

        // A device with no connecter reports the name of UNKNOWN.
        return connecter != null ? connecter.getConnectState() : DevConnectStatus.UNKNOWN.toString();
    }

    /**
     * This is the last state stored by NetworkStateManager; it changes only when an update job
     * runs.
     */
    public NetworkState getTvConnectState()
    {
        return NetworkStateManager.getInstance().getCurrNetworkState();
    }

    /**
     * Needs a connecter that implements IHotspot and reports hotspot support. If the device is
     * enabled it is switched off first, and the result is false if that fails. The hotspot state
     * check and close always go through WifiConnecter, whatever dev is.
     */
    public boolean startHotSpotInit(NetworkDevices dev)
    {
        SysLog.info("test_mikan", "start hot spot init init");
        boolean ret = false;
        Connecter connecter = connecterList.get(dev);

        if (connecter instanceof IHotspot && ((IHotspot) connecter).isSupportHotSpot())
        {
            ret = true;

            if (isEnable(dev))
            {
                ret = setEnable(dev, false);
            }

            if (WifiConnecter.getInstance().getCurrHotspotState() == HotspotState.AP_STATE_ENABLED)
            {
                WifiConnecter.getInstance().closeHotSpot();
            }

            SysLog.info("test_mikan", "start hot spot init ret = " + ret);
        }
        else
        {
            SysLog.info("test_mikan", "!connecter.isSupportHotSpot()");
        }

        return ret;
    }

    public String getCurrConnDevName()
    {
        Connecter connecter = getInstance().getCurrConnDev();

        // Returns null when no connecter is current.
        return connecter != null ? connecter.getmNetworkDevices().toString() : null;
    }

    public NetworkHandler getNetworkHandler()
    {
        return mNetworkHandler;
    }

    /**
     * Holds the singleton's monitor while it refreshes the connecter and the network state.
     */
    private class UpdateNetStateRunnable implements Runnable
    {

        @Override
        public void run()
        {
            synchronized (instance)
            {
                SysLog.info(" ---------- update net state thread start ---------");
                updateConnDev();

                // updateNetworkState returns true only when the state changed, so the follow-up
                // work runs once for each move into CONNECT_WAN, not on every event.
                if (NetworkStateManager.getInstance().updateNetworkState())
                {
                    NetworkState curState = NetworkStateManager.getInstance().getCurrNetworkState();

                    if (curState == NetworkState.CONNECT_WAN)
                    {
                        SysLog.info("----------- net connect ---------");

                        String mac = SkySystemProperties.getProperty("third.get.mac");

                        // The device MAC, without colons, is written only when "third.get.mac" is
                        // null or empty, so an existing value is kept.
                        if (mac == null || mac.equals(""))
                        {
                            SkySystemProperties.setProperty("third.get.mac",DeviceInfo.getInstance().getDeviceMacWithoutColon());
                        }

                        WebFunction.getInstance().LoopUpdateTime();
                        WebFunction.getInstance().refreshWeather();
                        VersionManager.getInstance().startSubmitVersion();
                        UpgradeManager.getInstance().connectNet();
                    }
                    else if (curState == NetworkState.DISCONNECT)
                    {
                    }
                    else if (curState == NetworkState.DISCONNECTING)
                    {
                    }
                }
            }

        }
    }
}

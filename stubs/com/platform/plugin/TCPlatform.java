// Stand-in for the TV platform jar's entry class (a device): builds the platform's sets, which keep
// what is set in memory for the life of the process, and hands them to the listener. Settings are
// Java system properties named "tcplatform.*" (see get()).
package com.platform.plugin;

import android.content.Context;
import android.util.Log;

import com.elraro.plugins.platform.config.ITCPlatform;
import com.elraro.plugins.platform.config.ITCSetsListener;
import com.elraro.plugins.platform.config.TCBaseSTBSets;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumInputSource;

public class TCPlatform implements ITCPlatform {

    static final String TAG = "TCPlatform";

    /** One TV per process: every TCPlatform hands out the same sets. */
    private static TCSystemSets sSystemSets;
    private static TCSoundSets sSoundSets;
    private static TCPictureSets sPictureSets;
    private static TCAdvanceSets sAdvanceSets;
    private static TCEthernet sEthernet;
    private static TCNetSystem sNetSystem;

    /** Context of the latest platform user; the device's broadcasts go out through it. */
    static volatile Context sContext;

    /** The source on screen; switched over the serial line, read by the system sets. */
    static volatile TCEnumInputSource sInputSource = TCEnumInputSource.valueOf(
            "E_TV_INPUT_SOURCE_" + get("source", "DTV"));

    private ITCSetsListener mListener;

    /** The device setting "tcplatform.<name>" (a Java system property), or def when unset. */
    static String get(String name, String def) {
        return System.getProperty("tcplatform." + name, def);
    }

    /** Logs a setting the TV was given; true, as the TV takes it. */
    static boolean given(String what, Object value) {
        Log.i(TAG, what + "(" + value + ")");
        return true;
    }

    /** The TV's MAC address, shared by the system sets and the wired port. */
    static String mac() {
        return get("mac", "00:0A:5A:12:34:56");
    }

    @Override
    public void setListener(ITCSetsListener listener) {
        mListener = listener;
    }

    @Override
    public void setContext(Context context) {
        sContext = context;
    }

    @Override
    public void init() {
        Log.i(TAG, "init");
        synchronized (TCPlatform.class) {
            if (sSystemSets == null) {
                sSystemSets = new TCSystemSets();
                sSoundSets = new TCSoundSets();
                sPictureSets = new TCPictureSets();
                sAdvanceSets = new TCAdvanceSets();
                sEthernet = new TCEthernet();
                sNetSystem = new TCNetSystem();
            }
        }
        if (mListener != null) {
            mListener.onCreateSetsFinish(sSystemSets, sSoundSets, sPictureSets);
            mListener.onCreateNetworkFinish(sEthernet, sNetSystem);
            mListener.onCreateAdvanceSetsFinish(sAdvanceSets);
            mListener.onCreateSTBSetsFinish(new TCBaseSTBSets() {
                @Override
                public void init() {
                }
            });
        }
    }
}

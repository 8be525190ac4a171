/*
 * Soft AP contract; TCWifiNode declares the same four methods, so an implementation can forward
 * each call unchanged.
 */
package com.elraro.net.interfaces;

import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.define.NetworkDefs;

/**
 * A device that can run a soft AP.
 */
public interface IHotspot
{
    boolean isSupportHotSpot();

    boolean startHotSpot(SkyHotSpotData data);

    boolean closeHotSpot();

    NetworkDefs.HotspotState getCurrHotspotState();
}

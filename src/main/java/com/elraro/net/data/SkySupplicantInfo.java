/*
 * Pairs a supplicant state with an SSID; both public fields are set by the only constructor, and
 * either may be null.
 */
package com.elraro.net.data;

import com.elraro.net.define.NetworkDefs;

/**
 * Body of the supplicant state broadcast: the state and the SSID it concerns, when known.
 */
public class SkySupplicantInfo
{
    public NetworkDefs.SkySupplicantState state = null;
    public String ssid = null;

    public SkySupplicantInfo(NetworkDefs.SkySupplicantState state, String ssid)
    {
        this.state = state;
        this.ssid = ssid;
    }
}

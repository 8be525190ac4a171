/*
 * Registers for supplicant state changes and forwards each one to NetworkEventManager as a
 * SkySupplicantState. An authentication error in the intent overrides the new state, so the
 * handler sees PWD_ERROR instead of the state Android reported with it. Otherwise toSkyState maps
 * Android's SupplicantState onto the smaller set of values.
 */
package com.elraro.net.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.elraro.net.NetworkEventManager;
import com.elraro.net.base.BaseNetBroadcast;
import com.elraro.net.define.NetworkDefs.SkySupplicantState;

/**
 * Supplicant progress; an authentication error is reported as PWD_ERROR.
 */
public class SupplicantReceiver extends BaseNetBroadcast
{
    public SupplicantReceiver(Context context)
    {
        super(context);
    }

    @Override
    protected String[] getActions()
    {
        return new String[] {WifiManager.SUPPLICANT_STATE_CHANGED_ACTION};
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        SkySupplicantState state;
        // The error extra defaults to 0 when it is absent, so only an explicit
        // ERROR_AUTHENTICATING selects PWD_ERROR.
        if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING)
        {
            state = SkySupplicantState.PWD_ERROR;
        }
        else
        {
            // A missing state extra gives null, which maps to UNKNOWN.
            state = toSkyState(intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
        }
        // Every broadcast is forwarded, including repeats of the same state.
        NetworkEventManager.getInstance().wifiSupplicantHandler(state);
    }

    private static SkySupplicantState toSkyState(SupplicantState state)
    {
        if (state == null)
            return SkySupplicantState.UNKNOWN;
        switch (state)
        {
            case DISCONNECTED:
                return SkySupplicantState.DISCONNECTED;
            case SCANNING:
                return SkySupplicantState.SCANNING;
            case AUTHENTICATING:
                return SkySupplicantState.AUTHENTICATING;
            case ASSOCIATING:
                return SkySupplicantState.ASSOCIATING;
            case ASSOCIATED:
                return SkySupplicantState.ASSOCIATED;
            case FOUR_WAY_HANDSHAKE:
            // Both handshake phases collapse into one HANDSHAKE value.
            case GROUP_HANDSHAKE:
                return SkySupplicantState.HANDSHAKE;
            case COMPLETED:
                return SkySupplicantState.COMPLETED;
            case INACTIVE:
                return SkySupplicantState.INACTIVE;
            // States with no case here, such as DORMANT, INTERFACE_DISABLED, UNINITIALIZED and
            // INVALID, become UNKNOWN.
            default:
                return SkySupplicantState.UNKNOWN;
        }
    }
}

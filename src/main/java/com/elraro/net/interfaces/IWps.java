/*
 * Push-button WPS; startWps is given the BSSID of the AP to join.
 */
package com.elraro.net.interfaces;

/**
 * A device that can join an AP by push-button WPS.
 */
public interface IWps
{
    boolean isSupportWps();

    boolean startWps(String bssid);
}

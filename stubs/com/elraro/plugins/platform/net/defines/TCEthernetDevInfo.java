// Stand-in for the TV platform SDK's TCEthernetDevInfo: how to connect the wired port.
package com.elraro.plugins.platform.net.defines;

public class TCEthernetDevInfo {

    public TCNetworkDefs.TCIpAssignment connectMode = TCNetworkDefs.TCIpAssignment.DHCP;
    public String ipAddress = null;
    public String netMask = null;
    public String gateway = null;
    public String dns = null;
    public String dns2 = null;
}

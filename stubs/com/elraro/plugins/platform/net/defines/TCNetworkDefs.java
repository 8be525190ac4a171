// Stand-in for the TV platform SDK's TCNetworkDefs: network states the platform reports.
package com.elraro.plugins.platform.net.defines;

public class TCNetworkDefs {

    public enum TCIpAssignment { DHCP, STATIC, DHCP_100M, DHCP_1000M, STATIC_100M, STATIC_1000M }

    public enum TCDevEnableState { ENABLED, ENABLING, DISABLED, DISABLING, UNKNOWN }

    public enum TCDevConnectStatus { CONNECTED, CONNECTING, DISCONNECTED, DISCONNECTING, UNKNOWN }

    public enum TCNetType { ETHERNET, WIFI, UNKONW }
}

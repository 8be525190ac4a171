// Stand-in for the vendor framework's installed-app record.
package com.obbetia.framework.skysdk.app;

public class SkyAppInfo {
    public String pname;
    public int versionCode;
}

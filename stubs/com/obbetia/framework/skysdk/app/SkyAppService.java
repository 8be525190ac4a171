// Stand-in for the vendor framework's app manager, over the PackageManager. Uninstalling is
// another program's job: it is only logged.
package com.obbetia.framework.skysdk.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class SkyAppService {
    private final Context context;

    private SkyAppService(Context context) {
        this.context = context;
    }

    public static SkyAppService getSkyAppService(Context context) {
        return new SkyAppService(context);
    }

    public boolean getAppExist(String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void uninstallApp(String pkg, boolean keepData) {
        System.out.println("APPS uninstall " + pkg + " keepData=" + keepData);
    }

    public List<SkyAppInfo> getLocalAllApps() {
        List<SkyAppInfo> apps = new ArrayList<SkyAppInfo>();
        for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
            SkyAppInfo info = new SkyAppInfo();
            info.pname = p.packageName;
            info.versionCode = p.versionCode;
            apps.add(info);
        }
        return apps;
    }
}

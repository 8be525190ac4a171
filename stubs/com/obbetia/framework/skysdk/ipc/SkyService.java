// Stand-in for the vendor framework's command-bus service base: an Android Service that joins
// the in-process bus (SkyApplication) under "<package>/<class>" when created.
package com.obbetia.framework.skysdk.ipc;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

public abstract class SkyService extends Service implements SkyApplication.SkyCmdConnectorListener {

    @Override
    public void onCreate() {
        super.onCreate();
        SkyContext.context = this;
        SkyApplication.register(getPackageName() + "/" + getClass().getName(), this, getApplicationContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onCmdConnectorInit();
            }
        });
    }

    @Override
    public void onDestroy() {
        SkyApplication.unregister(this);
        super.onDestroy();
    }
}

// Stand-in for the vendor push service registration (another program): logs the registration.
package com.obbetia.framework.skysdk.push;

import android.content.Context;

public class SkyPush {
    public static void registID(Context context, String appId, String token) {
        System.out.println("PUSH register appId=" + appId + " token=" + token);
    }
}

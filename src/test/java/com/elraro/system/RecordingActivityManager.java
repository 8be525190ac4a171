/*
 * Stands in for the OS activity manager in tests. getDefault returns a dynamic proxy that answers
 * getConfiguration with a new, empty Configuration and appends every Configuration passed to
 * updateConfiguration to the static updates list. Every other method returns null. The list is
 * shared across calls and tests, so a test clears it before relying on its indexes.
 */
package com.elraro.system;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManagerNative;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The OS's activity manager for a test: answers a configuration and keeps the ones it is given. */
@Implements(ActivityManagerNative.class)
public class RecordingActivityManager extends ShadowActivityManagerNative {

    static final List<Configuration> updates = new ArrayList<Configuration>();

    @Implementation
    public static IActivityManager getDefault() {
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getConfiguration")) {
                        return new Configuration();
                    }
                    if (method.getName().equals("updateConfiguration")) {
                        updates.add((Configuration) args[0]);
                        return true;
                    }
                    return null;
                });
    }
}

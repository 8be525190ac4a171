// Stand-in for the device's system properties. setProperty keeps values for the life of the
// process; other keys are read from the file named by the Java system property
// "sky.system.properties", else from stubs/com/obbetia/framework/skysdk/properties/system.properties.
// A key set nowhere reads as null.
package com.obbetia.framework.skysdk.properties;

import java.util.HashMap;
import java.util.Map;

public class SkySystemProperties {
    private static final PropertiesFile file = new PropertiesFile("sky.system.properties",
            "stubs/com/obbetia/framework/skysdk/properties/system.properties");
    private static final Map<String, String> set = new HashMap<String, String>();

    public static String getProperty(String key) {
        synchronized (set) {
            if (set.containsKey(key)) {
                return set.get(key);
            }
        }
        return file.get().getProperty(key);
    }

    public static void setProperty(String key, String value) {
        synchronized (set) {
            set.put(key, value == null ? "" : value);
        }
        System.out.println("SYSPROP " + key + "=" + value);
    }
}

// Stand-in for the vendor framework's general (product) settings. Read from the file named by the
// Java system property "sky.general.properties", else from
// stubs/com/obbetia/framework/skysdk/properties/general.properties. Absolute folders named by
// keys ending in DIR or _PATH are created when read.
package com.obbetia.framework.skysdk.properties;

import java.io.File;
import java.util.HashMap;

public class SkyGeneralProperties {

    public enum GeneralPropKey {
        RWDIR, ROPLATFORMPLUGINDIR, ROPRODUCTCONFIGDIR, ROCONFIGDIR, CURRENT_SERVER, NEED_SCREENSAVER
    }

    private static final PropertiesFile file = new PropertiesFile("sky.general.properties",
            "stubs/com/obbetia/framework/skysdk/properties/general.properties");

    public static String getProperty(String key) {
        if (key == null) {
            return null;
        }
        String value = file.get().getProperty(key);
        if (value != null && value.startsWith("/") && (key.endsWith("DIR") || key.endsWith("_PATH"))) {
            new File(value).mkdirs();
        }
        return value;
    }

    public static String getProperty(GeneralPropKey key) {
        return getProperty(key.toString());
    }

    public static boolean getBoolProperty(String key) {
        String value = getProperty(key);
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    /** The GeneralPropKey settings, by key name, in a new map. */
    protected static HashMap<String, String> loadDefaultDirDef() {
        HashMap<String, String> map = new HashMap<String, String>();
        for (GeneralPropKey key : GeneralPropKey.values()) {
            String value = getProperty(key);
            if (value != null) {
                map.put(key.toString(), value);
            }
        }
        return map;
    }
}

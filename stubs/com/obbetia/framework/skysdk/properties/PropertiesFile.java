// Part of the stand-in for the vendor framework's settings: reads a properties file named by a
// Java system property, or a default file shipped in stubs/ (relative to the working directory).
// "${user.dir}" in a value becomes the working directory; the file is read again when it changes.
package com.obbetia.framework.skysdk.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

class PropertiesFile {
    private final String systemProperty;
    private final String defaultPath;
    private String loadedPath;
    private long loadedStamp = -1;
    private Properties props = new Properties();

    PropertiesFile(String systemProperty, String defaultPath) {
        this.systemProperty = systemProperty;
        this.defaultPath = defaultPath;
    }

    synchronized Properties get() {
        String path = System.getProperty(systemProperty, defaultPath);
        File file = new File(path);
        if (!path.equals(loadedPath) || file.lastModified() != loadedStamp) {
            Properties p = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                p.load(in);
            } catch (Exception e) {
                System.out.println("SETTINGS cannot read " + file.getAbsolutePath() + " (" + systemProperty + "): " + e);
            }
            String dir = System.getProperty("user.dir");
            for (String key : p.stringPropertyNames()) {
                p.setProperty(key, p.getProperty(key).replace("${user.dir}", dir));
            }
            props = p;
            loadedPath = path;
            loadedStamp = file.lastModified();
        }
        return props;
    }
}

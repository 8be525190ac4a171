// Stand-in for the TV platform SDK's ExternDiskInfoNode: one external disk as the platform lists it.
package com.elraro.plugins.platform.config;

public class ExternDiskInfoNode {

    /** "mounted" when the disk can be used. */
    public String state;
    public String path;
    public String format;
    public long totalSpace;
    public long availSpace;
    public long usedSpace;
    private String label;
    private String uuid;

    public ExternDiskInfoNode(String state, String path, String label, String uuid, String format) {
        this.state = state;
        this.path = path;
        this.label = label;
        this.uuid = uuid;
        this.format = format;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    public String getUuid() {
        return uuid;
    }
}

// Stand-in for the TV platform SDK's screenshot result: size and path of the picture and the event.
package com.elraro.plugins.platform.config.data;

import com.elraro.plugins.platform.config.defines.TCConfigDefs;

public class TCScreenshotRetData {

    private final int width;
    private final int height;
    private final String path;
    private final TCConfigDefs.TCScreenshotEvent event;

    public TCScreenshotRetData(int width, int height, String path, TCConfigDefs.TCScreenshotEvent event) {
        this.width = width;
        this.height = height;
        this.path = path;
        this.event = event;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public TCConfigDefs.TCScreenshotEvent getEvent() {
        return event;
    }
}

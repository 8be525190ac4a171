// Stand-in for the TV platform's picture sets (a device): keeps what is set in memory. As on a TV,
// each picture mode keeps its own brightness, contrast, colour, sharpness, backlight, colour
// temperature and noise reduction, so switching the mode changes them.
package com.platform.plugin;

import android.util.Log;

import com.elraro.plugins.platform.config.TCBasePictureSets;
import com.elraro.plugins.platform.config.TCPlatformDefs.*;

import java.util.EnumMap;

public class TCPictureSets extends TCBasePictureSets {

    /** The values each picture mode keeps. */
    private static class ModeValues {
        int brightness, contrast, color, sharpness, backlight;
        TCEnumColorTemperature colorTemp = TCEnumColorTemperature.E_TV_COLOR_TEMPERATURE_STANDARD;
        TCEnumPictureDnr dnr = TCEnumPictureDnr.E_TV_PICTURE_DNR_AUTO;

        ModeValues(int brightness, int contrast, int color, int sharpness, int backlight) {
            this.brightness = brightness;
            this.contrast = contrast;
            this.color = color;
            this.sharpness = sharpness;
            this.backlight = backlight;
        }
    }

    private final EnumMap<TCEnumPictureMode, ModeValues> modes = new EnumMap<TCEnumPictureMode, ModeValues>(TCEnumPictureMode.class);
    private TCEnumPictureMode pictureMode;
    private TCEnumDisplayMode displayMode;
    private int hue;
    private int overScan;
    private TCEnumLocalDimmMode localDimm;
    private TCEnumDreampanelMode dreamPanel;
    private TCEnum4kProcEngine procEngine;
    private TCEnum4kDemoMode demoMode;
    private TCEnum4kCompensateMode compensate;
    private TCEnum4kColorDepthDemo colorDepthDemo;
    private TCEnumHDRDemo hdrDemo;
    private TCEnumHdmiOutput hdmiOutput;
    private boolean eyeProtect, memc, localDimming, hdr;

    public TCPictureSets() {
        reset();
    }

    /** The factory values. */
    private synchronized void reset() {
        modes.put(TCEnumPictureMode.E_TV_PICTURE_MODE_STANDARD, new ModeValues(50, 50, 50, 50, 80));
        modes.put(TCEnumPictureMode.E_TV_PICTURE_MODE_VIVID, new ModeValues(60, 70, 65, 60, 100));
        modes.put(TCEnumPictureMode.E_TV_PICTURE_MODE_GENTLE, new ModeValues(45, 40, 45, 40, 60));
        modes.put(TCEnumPictureMode.E_TV_PICTURE_MODE_USER, new ModeValues(50, 50, 50, 50, 80));
        pictureMode = TCEnumPictureMode.E_TV_PICTURE_MODE_STANDARD;
        displayMode = TCEnumDisplayMode.E_TV_DISPLAY_MODE_16X9;
        hue = 50;
        overScan = 0;
        localDimm = TCEnumLocalDimmMode.E_TV_PICTURE_LOCAL_DIMM_ON;
        dreamPanel = TCEnumDreampanelMode.E_TV_DREAM_PANEL_OFF;
        procEngine = TCEnum4kProcEngine.E_TV_4K_PROCENGINE_OPEN;
        demoMode = TCEnum4kDemoMode.E_TV_4K_DEMO_CLOSE;
        compensate = TCEnum4kCompensateMode.E_TV_4K_COMPENSATE_CLOSE;
        colorDepthDemo = TCEnum4kColorDepthDemo.E_TV_4K_COLOR_DEPTH_DEMO_CLOSE;
        hdrDemo = TCEnumHDRDemo.E_TV_HDR_DEMO_CLOSE;
        hdmiOutput = TCEnumHdmiOutput.E_TV_HDMI_OUTPUT_AUTO;
        eyeProtect = memc = localDimming = hdr = false;
    }

    private ModeValues cur() {
        return modes.get(pictureMode);
    }

    @Override
    public void init() {
        Log.i(TCPlatform.TAG, "picture sets init");
    }

    @Override
    public boolean resetPictureSet() {
        Log.i(TCPlatform.TAG, "reset picture sets");
        reset();
        return true;
    }

    @Override
    public TCEnumPictureMode[] getSupportedPictureMode() {
        return modes.keySet().toArray(new TCEnumPictureMode[0]);
    }

    @Override
    public synchronized boolean setPictureMode(TCEnumPictureMode mode) {
        if (mode == null || !modes.containsKey(mode)) {
            return false;
        }
        pictureMode = mode;
        return TCPlatform.given("setPictureMode", mode);
    }

    @Override
    public int getMinRangeValue(TCRangeConfig config) {
        return 0;
    }

    @Override
    public int getMaxRangeValue(TCRangeConfig config) {
        return config == TCRangeConfig.E_TV_DISPLAY_OVERSCAN ? 20 : 100;
    }

    @Override
    public TCEnumPictureDnr[] getSupportedDnr() {
        return TCEnumPictureDnr.values();
    }

    @Override
    public TCEnumDreampanelMode[] getSupportedDreamPanel() {
        return new TCEnumDreampanelMode[] {TCEnumDreampanelMode.E_TV_DREAM_PANEL_OFF,
                TCEnumDreampanelMode.E_TV_DREAM_PANEL_LIGHT_SENSOR, TCEnumDreampanelMode.E_TV_DREAM_PANEL_IMAGE_DETECT,
                TCEnumDreampanelMode.E_TV_DREAM_PANEL_MULTI_DETECT};
    }

    @Override
    public boolean hasLocalDimmDemoMode() {
        return true;
    }

    @Override
    public boolean useUpperAppAssociateLogic() {
        return true;
    }

    @Override public synchronized TCEnumPictureMode getPictureMode() { return pictureMode; }
    @Override public synchronized int getBrightness() { return cur().brightness; }
    @Override public synchronized boolean setBrightness(int v) { cur().brightness = v; return TCPlatform.given("setBrightness", v); }
    @Override public synchronized int getContrast() { return cur().contrast; }
    @Override public synchronized boolean setContrast(int v) { cur().contrast = v; return TCPlatform.given("setContrast", v); }
    @Override public synchronized int getColor() { return cur().color; }
    @Override public synchronized boolean setColor(int v) { cur().color = v; return TCPlatform.given("setColor", v); }
    @Override public synchronized int getSharpness() { return cur().sharpness; }
    @Override public synchronized boolean setSharpness(int v) { cur().sharpness = v; return TCPlatform.given("setSharpness", v); }
    @Override public synchronized int getBacklightAdjust() { return cur().backlight; }
    @Override public synchronized boolean setBacklightAdjust(int v) { cur().backlight = v; return TCPlatform.given("setBacklightAdjust", v); }
    @Override public synchronized TCEnumColorTemperature getColorTemp() { return cur().colorTemp; }
    @Override public synchronized boolean setColorTemp(TCEnumColorTemperature v) { cur().colorTemp = v; return TCPlatform.given("setColorTemp", v); }
    @Override public synchronized TCEnumPictureDnr getDnr() { return cur().dnr; }
    @Override public synchronized boolean setDnr(TCEnumPictureDnr v) { cur().dnr = v; return TCPlatform.given("setDnr", v); }
    @Override public synchronized int getHue() { return hue; }
    @Override public synchronized boolean setHue(int v) { hue = v; return TCPlatform.given("setHue", v); }
    @Override public synchronized int getDisplayOverScan() { return overScan; }
    @Override public synchronized boolean setDisplayOverScan(int v) { overScan = v; return TCPlatform.given("setDisplayOverScan", v); }
    @Override public synchronized TCEnumDisplayMode getDisplayMode() { return displayMode; }
    @Override public synchronized boolean setDisplayMode(TCEnumDisplayMode v) { displayMode = v; return TCPlatform.given("setDisplayMode", v); }
    @Override public synchronized TCEnumLocalDimmMode getLocalDimmMode() { return localDimm; }
    @Override public synchronized boolean setLocalDimmMode(TCEnumLocalDimmMode v) { localDimm = v; return TCPlatform.given("setLocalDimmMode", v); }
    @Override public synchronized TCEnumDreampanelMode getDreamPanel() { return dreamPanel; }
    @Override public synchronized boolean setDreamPanel(TCEnumDreampanelMode v) { dreamPanel = v; return TCPlatform.given("setDreamPanel", v); }
    @Override public synchronized TCEnum4kProcEngine get4kProcEngine() { return procEngine; }
    @Override public synchronized boolean set4kProcEngine(TCEnum4kProcEngine v) { procEngine = v; return TCPlatform.given("set4kProcEngine", v); }
    @Override public synchronized TCEnum4kDemoMode get4kDemoMode() { return demoMode; }
    @Override public synchronized boolean set4kDemoMode(TCEnum4kDemoMode v) { demoMode = v; return TCPlatform.given("set4kDemoMode", v); }
    @Override public synchronized TCEnum4kCompensateMode get4kCompensateMode() { return compensate; }
    @Override public synchronized boolean set4kCompensateMode(TCEnum4kCompensateMode v) { compensate = v; return TCPlatform.given("set4kCompensateMode", v); }
    @Override public synchronized TCEnum4kColorDepthDemo get4kColorDepthDemo() { return colorDepthDemo; }
    @Override public synchronized boolean set4kColorDepthDemo(TCEnum4kColorDepthDemo v) { colorDepthDemo = v; return TCPlatform.given("set4kColorDepthDemo", v); }
    @Override public synchronized TCEnumHDRDemo getHDRDemo() { return hdrDemo; }
    @Override public synchronized boolean set4kHDRDemo(TCEnumHDRDemo v) { hdrDemo = v; return TCPlatform.given("set4kHDRDemo", v); }
    @Override public synchronized TCEnumHdmiOutput getHdmiOutput() { return hdmiOutput; }
    @Override public synchronized boolean setHdmiOutput(TCEnumHdmiOutput v) { hdmiOutput = v; return TCPlatform.given("setHdmiOutput", v); }
    @Override public synchronized boolean getEyeProtectMode() { return eyeProtect; }
    @Override public synchronized boolean setEyeProtectMode(boolean on) { eyeProtect = on; return TCPlatform.given("setEyeProtectMode", on); }
    @Override public synchronized boolean get4kMemcMode() { return memc; }
    @Override public synchronized boolean set4kMemcMode(boolean on) { memc = on; return TCPlatform.given("set4kMemcMode", on); }
    @Override public synchronized boolean get4kLocalDimmingMode() { return localDimming; }
    @Override public synchronized boolean set4kLocalDimmingMode(boolean on) { localDimming = on; return TCPlatform.given("set4kLocalDimmingMode", on); }
    @Override public synchronized boolean get4kHDR() { return hdr; }
    @Override public synchronized boolean set4kHDR(boolean on) { hdr = on; return TCPlatform.given("set4kHDR", on); }
}

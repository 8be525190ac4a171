// Stand-in for the TV platform SDK's TCBasePictureSets: picture settings a platform implements.
package com.elraro.plugins.platform.config;

import com.elraro.plugins.platform.config.TCPlatformDefs.*;

public abstract class TCBasePictureSets extends TCBaseSets {

    public abstract TCEnumPictureMode[] getSupportedPictureMode();
    public abstract TCEnumPictureMode getPictureMode();
    public abstract boolean setPictureMode(TCEnumPictureMode mode);
    public abstract TCEnumDisplayMode getDisplayMode();
    public abstract boolean setDisplayMode(TCEnumDisplayMode mode);
    public abstract int getBrightness();
    public abstract boolean setBrightness(int value);
    public abstract int getContrast();
    public abstract boolean setContrast(int value);
    public abstract int getColor();
    public abstract boolean setColor(int value);
    public abstract int getSharpness();
    public abstract boolean setSharpness(int value);
    public abstract int getHue();
    public abstract boolean setHue(int value);
    public abstract int getBacklightAdjust();
    public abstract boolean setBacklightAdjust(int value);
    public abstract int getDisplayOverScan();
    public abstract boolean setDisplayOverScan(int value);
    public abstract int getMinRangeValue(TCRangeConfig config);
    public abstract int getMaxRangeValue(TCRangeConfig config);
    public abstract TCEnumColorTemperature getColorTemp();
    public abstract boolean setColorTemp(TCEnumColorTemperature value);
    public abstract TCEnumPictureDnr[] getSupportedDnr();
    public abstract TCEnumPictureDnr getDnr();
    public abstract boolean setDnr(TCEnumPictureDnr value);
    public abstract TCEnumLocalDimmMode getLocalDimmMode();
    public abstract boolean setLocalDimmMode(TCEnumLocalDimmMode value);
    public abstract boolean hasLocalDimmDemoMode();
    public abstract TCEnumDreampanelMode[] getSupportedDreamPanel();
    public abstract TCEnumDreampanelMode getDreamPanel();
    public abstract boolean setDreamPanel(TCEnumDreampanelMode value);
    public abstract TCEnum4kProcEngine get4kProcEngine();
    public abstract boolean set4kProcEngine(TCEnum4kProcEngine value);
    public abstract TCEnum4kDemoMode get4kDemoMode();
    public abstract boolean set4kDemoMode(TCEnum4kDemoMode value);
    public abstract TCEnum4kCompensateMode get4kCompensateMode();
    public abstract boolean set4kCompensateMode(TCEnum4kCompensateMode value);
    public abstract TCEnum4kColorDepthDemo get4kColorDepthDemo();
    public abstract boolean set4kColorDepthDemo(TCEnum4kColorDepthDemo value);
    public abstract TCEnumHDRDemo getHDRDemo();
    public abstract boolean set4kHDRDemo(TCEnumHDRDemo value);
    public abstract boolean getEyeProtectMode();
    public abstract boolean setEyeProtectMode(boolean on);
    public abstract boolean get4kMemcMode();
    public abstract boolean set4kMemcMode(boolean on);
    public abstract boolean get4kLocalDimmingMode();
    public abstract boolean set4kLocalDimmingMode(boolean on);
    public abstract boolean get4kHDR();
    public abstract boolean set4kHDR(boolean on);
    public abstract TCEnumHdmiOutput getHdmiOutput();
    public abstract boolean setHdmiOutput(TCEnumHdmiOutput value);
    public abstract boolean resetPictureSet();
    /** True when changing a picture value is expected to move the picture mode to USER first. */
    public abstract boolean useUpperAppAssociateLogic();
}

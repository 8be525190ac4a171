// Stand-in for the TV platform SDK's TCBaseSystemSets: system, disk, screenshot and 3D settings a
// platform implements.
package com.elraro.plugins.platform.config;

import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnum3DMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumEDID;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumInputSource;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumLedControl;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumSafeMode;

import java.util.List;

public abstract class TCBaseSystemSets extends TCBaseSets {

    public abstract boolean getPowerOnMusicMode();
    public abstract boolean setPowerOnMusicMode(boolean on);
    public abstract boolean setRecovery(boolean needUninstallApps, String from);
    public abstract boolean getChildlockMode();
    public abstract boolean setChildlockMode(boolean on);
    public abstract List<ExternDiskInfoNode> getExternalDiskInfo();
    public abstract List<ExternDiskInfoNode> getExternalDiskInfoExceptInternalSdcard();
    public abstract boolean reboot();
    public abstract boolean powerOff();
    public abstract String getSystemInfoFilePath();
    public abstract boolean setQuickStandbyMode(boolean on);
    public abstract boolean needReleaseTvBeforeReboot();
    public abstract boolean set4KUIEnable(boolean on);
    public abstract boolean is4KUIEnable();
    public abstract boolean is4K2KMode();
    /** Writes a picture of the screen at path; the result comes to listener. */
    public abstract boolean getScreenshot(int width, int height, String path, ITCSetsEventListener listener);
    public abstract String getMacAddress();
    public abstract boolean setBreathLightEnable(boolean on);
    public abstract boolean getBreathLightEnable();
    public abstract boolean setTouchLogoEnable(boolean on);
    public abstract boolean getTouchLogoEnable();
    public abstract String getMenuFilePath();
    public abstract boolean isOnlyScreenshotVideoLayer();
    public abstract boolean setScreenAndSound(boolean on);
    public abstract boolean getScreenAndSound();
    public abstract boolean setSafeMode(TCEnumSafeMode mode);
    public abstract TCEnumSafeMode getSafeMode();
    public abstract TCEnumEDID[] getSupportedEDID();
    public abstract boolean setEDID(TCEnumEDID edid);
    public abstract TCEnumEDID getEDID();
    public abstract boolean setSoundbarMode(boolean on);
    public abstract boolean getSoundbarMode();
    public abstract String getBarcode();
    public abstract boolean setLED(TCEnumLedControl led);
    public abstract boolean getDefaultCloseScreenSoundMode();
    public abstract boolean isSupportCloseScreenSoundStandby();
    public abstract boolean isSupportSTR();
    public abstract String getSystemOwner();
    public abstract String getPanelSize();
    public abstract TCEnumInputSource getInputSource();
    public abstract boolean isSupport3D();
    public abstract TCEnum3DMode getCurrent3DMode();
    public abstract boolean set3DMode(TCEnum3DMode mode);
    public abstract int get3DDepth();
    public abstract boolean set3DDepth(int depth);
    public abstract boolean get3DLRMode();
    public abstract boolean set3DLRMode(boolean on);
    public abstract boolean get3DTo2DMode();
    public abstract boolean set3DTo2DMode(boolean on);
}

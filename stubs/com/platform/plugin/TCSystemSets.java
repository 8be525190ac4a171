// Stand-in for the TV platform's system sets (a device): keeps what is set in memory, lists the
// folders under the setting "tcplatform.disks" as mounted disks, writes a plain JPEG for a
// screenshot and records reboot/power-off requests.
package com.platform.plugin;

import android.util.Log;

import com.elraro.plugins.platform.config.ExternDiskInfoNode;
import com.elraro.plugins.platform.config.ITCSetsEventListener;
import com.elraro.plugins.platform.config.TCBaseSystemSets;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnum3DMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumEDID;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumInputSource;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumLedControl;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumSafeMode;
import com.elraro.plugins.platform.config.data.TCScreenshotRetData;
import com.elraro.plugins.platform.config.defines.TCConfigDefs.TCScreenshotEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

public class TCSystemSets extends TCBaseSystemSets {

    private static final String TAG = TCPlatform.TAG;
    /** Folder name standing for the internal SD card among the disks. */
    static final String INTERNAL_SDCARD = "sdcard";
    static final int PANEL_WIDTH = 1920;
    static final int PANEL_HEIGHT = 1080;

    private boolean powerOnMusic = false;
    private boolean childLock = false;
    private boolean quickStandby = false;
    private boolean ui4k = false;
    private boolean breathLight = true;
    private boolean touchLogo = true;
    private boolean screenAndSound = true;
    private boolean soundbar = false;
    private TCEnumSafeMode safeMode = TCEnumSafeMode.E_TV_SAFEMODE_OFF;
    private TCEnumEDID edid = TCEnumEDID.E_TV_EDID_4K;
    private TCEnumLedControl led = TCEnumLedControl.E_TV_LED_CLOSE;
    private TCEnum3DMode mode3D = TCEnum3DMode.E_TV_3D_MODE_OFF;
    private int depth3D = 0;
    private boolean lr3D = false;
    private boolean to2D3D = false;

    /** Requests the device acted on, for whoever watches the TV. */
    private int rebootCount = 0;
    private int powerOffCount = 0;
    private String recovery = null;

    @Override
    public void init() {
        Log.i(TAG, "system sets init");
    }

    public synchronized int getRebootCount() {
        return rebootCount;
    }

    public synchronized int getPowerOffCount() {
        return powerOffCount;
    }

    @Override
    public synchronized boolean reboot() {
        rebootCount++;
        System.out.println("PLATFORM reboot requested (" + rebootCount + ")");
        return true;
    }

    @Override
    public synchronized boolean powerOff() {
        powerOffCount++;
        System.out.println("PLATFORM power off requested (" + powerOffCount + ")");
        return true;
    }

    @Override
    public synchronized boolean setRecovery(boolean needUninstallApps, String from) {
        recovery = "needUninstallApps=" + needUninstallApps + " from=" + from;
        System.out.println("PLATFORM recovery requested: " + recovery);
        return true;
    }

    @Override
    public List<ExternDiskInfoNode> getExternalDiskInfo() {
        return listDisks(true);
    }

    @Override
    public List<ExternDiskInfoNode> getExternalDiskInfoExceptInternalSdcard() {
        return listDisks(false);
    }

    /** Each folder under "tcplatform.disks" is one mounted disk. */
    private List<ExternDiskInfoNode> listDisks(boolean withSdcard) {
        List<ExternDiskInfoNode> disks = new ArrayList<ExternDiskInfoNode>();
        String root = TCPlatform.get("disks", null);
        File[] dirs = root == null ? null : new File(root).listFiles(File::isDirectory);
        if (dirs == null) {
            return disks;
        }
        Arrays.sort(dirs);
        for (File dir : dirs) {
            if (!withSdcard && INTERNAL_SDCARD.equals(dir.getName())) {
                continue;
            }
            String path = dir.getAbsolutePath();
            ExternDiskInfoNode node = new ExternDiskInfoNode("mounted", path, dir.getName(),
                    UUID.nameUUIDFromBytes(path.getBytes()).toString().substring(0, 8).toUpperCase(), "vfat");
            node.totalSpace = dir.getTotalSpace();
            node.availSpace = dir.getUsableSpace();
            node.usedSpace = node.totalSpace - node.availSpace;
            disks.add(node);
        }
        return disks;
    }

    /**
     * Writes a plain (black) JPEG of the asked size (the panel's size when none is asked) at path, then
     * reports it to listener. False, with no report, when the picture cannot be written.
     */
    @Override
    public boolean getScreenshot(int width, int height, String path, ITCSetsEventListener listener) {
        int w = width > 0 ? width : PANEL_WIDTH;
        int h = height > 0 ? height : PANEL_HEIGHT;
        Log.i(TAG, "screenshot " + width + "x" + height + " -> " + path);
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // nothing is on a host's panel: a black picture
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            if (!ImageIO.write(image, "jpg", file)) {
                return false;
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "screenshot failed: " + e);
            return false;
        }
        if (listener != null) {
            listener.onScreenshotFin(new TCScreenshotRetData(w, h, path, TCScreenshotEvent.EVENT_SCREENSHOT_SUCC));
        }
        return true;
    }

    @Override
    public boolean isOnlyScreenshotVideoLayer() {
        return false;
    }

    @Override
    public String getMacAddress() {
        return TCPlatform.mac();
    }

    @Override
    public String getBarcode() {
        return TCPlatform.get("barcode", null);
    }

    @Override
    public String getSystemOwner() {
        return TCPlatform.get("owner", null);
    }

    @Override
    public String getPanelSize() {
        return TCPlatform.get("panel", "55");
    }

    @Override
    public String getSystemInfoFilePath() {
        return TCPlatform.get("sysinfo", null);
    }

    @Override
    public String getMenuFilePath() {
        return TCPlatform.get("menu", null);
    }

    @Override
    public boolean is4K2KMode() {
        return Boolean.parseBoolean(TCPlatform.get("4k2k", "false"));
    }

    @Override
    public boolean isSupport3D() {
        return Boolean.parseBoolean(TCPlatform.get("3d", "true"));
    }

    @Override
    public boolean isSupportCloseScreenSoundStandby() {
        return true;
    }

    @Override
    public boolean isSupportSTR() {
        return true;
    }

    @Override
    public boolean needReleaseTvBeforeReboot() {
        return false;
    }

    @Override
    public boolean getDefaultCloseScreenSoundMode() {
        return false;
    }

    @Override
    public TCEnumInputSource getInputSource() {
        return TCPlatform.sInputSource;
    }

    @Override
    public TCEnumEDID[] getSupportedEDID() {
        return new TCEnumEDID[] {TCEnumEDID.E_TV_EDID_2K, TCEnumEDID.E_TV_EDID_4K};
    }

    @Override public synchronized boolean getPowerOnMusicMode() { return powerOnMusic; }
    @Override public synchronized boolean setPowerOnMusicMode(boolean on) { powerOnMusic = on; return TCPlatform.given("setPowerOnMusicMode", on); }
    @Override public synchronized boolean getChildlockMode() { return childLock; }
    @Override public synchronized boolean setChildlockMode(boolean on) { childLock = on; return TCPlatform.given("setChildlockMode", on); }
    @Override public synchronized boolean setQuickStandbyMode(boolean on) { quickStandby = on; return TCPlatform.given("setQuickStandbyMode", on); }
    @Override public synchronized boolean set4KUIEnable(boolean on) { ui4k = on; return TCPlatform.given("set4KUIEnable", on); }
    @Override public synchronized boolean is4KUIEnable() { return ui4k; }
    @Override public synchronized boolean setBreathLightEnable(boolean on) { breathLight = on; return TCPlatform.given("setBreathLightEnable", on); }
    @Override public synchronized boolean getBreathLightEnable() { return breathLight; }
    @Override public synchronized boolean setTouchLogoEnable(boolean on) { touchLogo = on; return TCPlatform.given("setTouchLogoEnable", on); }
    @Override public synchronized boolean getTouchLogoEnable() { return touchLogo; }
    @Override public synchronized boolean setScreenAndSound(boolean on) { screenAndSound = on; return TCPlatform.given("setScreenAndSound", on); }
    @Override public synchronized boolean getScreenAndSound() { return screenAndSound; }
    @Override public synchronized boolean setSafeMode(TCEnumSafeMode mode) { safeMode = mode; return TCPlatform.given("setSafeMode", mode); }
    @Override public synchronized TCEnumSafeMode getSafeMode() { return safeMode; }
    @Override public synchronized boolean setEDID(TCEnumEDID value) { edid = value; return TCPlatform.given("setEDID", value); }
    @Override public synchronized TCEnumEDID getEDID() { return edid; }
    @Override public synchronized boolean setSoundbarMode(boolean on) { soundbar = on; return TCPlatform.given("setSoundbarMode", on); }
    @Override public synchronized boolean getSoundbarMode() { return soundbar; }
    @Override public synchronized boolean setLED(TCEnumLedControl value) { led = value; return TCPlatform.given("setLED", value); }
    @Override public synchronized TCEnum3DMode getCurrent3DMode() { return mode3D; }
    @Override public synchronized boolean set3DMode(TCEnum3DMode mode) { mode3D = mode; return TCPlatform.given("set3DMode", mode); }
    @Override public synchronized int get3DDepth() { return depth3D; }
    @Override public synchronized boolean set3DDepth(int depth) { depth3D = depth; return TCPlatform.given("set3DDepth", depth); }
    @Override public synchronized boolean get3DLRMode() { return lr3D; }
    @Override public synchronized boolean set3DLRMode(boolean on) { lr3D = on; return TCPlatform.given("set3DLRMode", on); }
    @Override public synchronized boolean get3DTo2DMode() { return to2D3D; }
    @Override public synchronized boolean set3DTo2DMode(boolean on) { to2D3D = on; return TCPlatform.given("set3DTo2DMode", on); }
}

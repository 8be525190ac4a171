/*
 * Robolectric tests of SystemService's configuration commands on the simulated TV platform. Each
 * test starts the program afresh, sends TC_SYSTEM_CMD_* commands over the bus as another app
 * would, and checks both the platform object's state and the broadcasts that follow. Settings
 * travel as TCSetData bytes: get reads a key with GET_CONFIG and rebuilds the data, and the set
 * helpers change its current value and send it back with SET_CONFIG. Other tests cover the
 * plug-in's name lists, 3D support and reboot, screenshots returned to a Requester service, and
 * serial frames passed through files named by system properties.
 */
package com.elraro.configplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elraro.ProgramTestBase;
import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnum3DMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumHDRDemo;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumPictureMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumSafeMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumSoundMode;
import com.elraro.system.data.ScreenshotData;
import com.elraro.system.data.SkyScreenshotRetData;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.TCSystemConfigDefs;
import com.elraro.system.plugin.ConfigPluginManager;
import com.elraro.system.plugin.PluginConfig;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.platform.plugin.TCAdvanceSets;
import com.platform.plugin.TCPictureSets;
import com.platform.plugin.TCSoundSets;
import com.platform.plugin.TCSystemSets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/** Issue 4: the config plug-in and the TV platform, driven over the bus as callers do. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPluginTest extends ProgramTestBase {

    /** Another app asking SystemService for something; keeps what comes back over the bus too. */
    public static class Requester extends Peer {
        /**
         * Routes onResult into onHandler, so results delivered to this service are recorded like
         * commands and last() finds them.
         */
        @Override public void onResult(String from, String cmd, byte[] body) { onHandler(from, cmd, body); }
    }

    @Before
    public void startService() throws Exception {
        // Each test gets fresh singletons and a new SystemService.
        startProgram();
    }

    private static byte[] exec(SkyApplication.SkyCmdConnectorListener from, String cmd, byte[] body) throws Exception {
        return command(from, SYSTEM, cmd, body);
    }

    private static TCSetData get(String key) throws Exception {
        // GET_CONFIG takes the key as UTF-8 text; a null reply comes back for an unknown key, as
        // threeDAndSystemKeysAndUnknownKey checks.
        byte[] reply = exec(null, "TC_SYSTEM_CMD_GET_CONFIG", key.getBytes(StandardCharsets.UTF_8));
        return reply == null ? null : TCSetDataFactory.createSetData(reply);
    }

    /** SET_CONFIG of data; true when the reply says it succeeded. */
    private static boolean set(TCSetData data) throws Exception {
        byte[] reply = exec(null, "TC_SYSTEM_CMD_SET_CONFIG", data.toBytes());
        // Success is read as the reply text containing "true".
        return new String(reply, StandardCharsets.UTF_8).contains("true");
    }

    private static boolean setEnum(String key, String value) throws Exception {
        TCEnumSetData data = (TCEnumSetData) get(key);
        data.setCurrent(value);
        // Fails with the value as its message when the index is negative, which catches a value
        // name the key does not offer.
        assertTrue(value, data.getCurrentIndex() >= 0);
        return set(data);
    }

    private static boolean setRange(String key, int value) throws Exception {
        TCRangeSetData data = (TCRangeSetData) get(key);
        // The value is sent exactly as given; any limiting is done by the program, e.g. brightness
        // 150 is read back from the platform as 100 below.
        data.setCurrent(value);
        return set(data);
    }

    private static int range(String key) throws Exception {
        return ((TCRangeSetData) get(key)).getCurrent();
    }

    private static String current(String key) throws Exception {
        return ((TCEnumSetData) get(key)).getCurrent();
    }

    /** The "key" extras of the Android broadcasts sent with action, oldest first. */
    private static List<String> broadcastKeys(String action) {
        List<String> keys = new ArrayList<String>();
        for (Intent i : broadcasts(action)) {
            keys.add(i.getStringExtra("key"));
        }
        return keys;
    }

    @Test
    public void pictureModeSetReReadsItsValuesAndBrightnessMovesModeToUser() throws Exception {
        TCPictureSets tv = (TCPictureSets) TCPlatManager.getInstance().getPictureSets();
        // Resetting makes the starting values known: standard mode with brightness 50.
        tv.resetPictureSet();
        assertEquals("SKY_CFG_TV_PICTURE_MODE_STANDARD", current("SKY_CFG_TV_PICTURE_MODE"));
        assertEquals(50, range("SKY_CFG_TV_BRIGHTNESS"));

        assertTrue(setEnum("SKY_CFG_TV_PICTURE_MODE", "SKY_CFG_TV_PICTURE_MODE_VIVID"));
        assertEquals(TCEnumPictureMode.E_TV_PICTURE_MODE_VIVID, tv.getPictureMode());
        // The last five sync-finish keys are the picture values re-read after the mode change, in
        // this order.
        List<String> synced = broadcastKeys("TC_SYSTEM_BROADCAST_SYNC_DATA_FINISH");
        assertEquals(List.of("SKY_CFG_TV_BRIGHTNESS", "SKY_CFG_TV_CONTRAST", "SKY_CFG_TV_COLOR",
                "SKY_CFG_TV_SHARPNESS", "SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST"), synced.subList(synced.size() - 5, synced.size()));
        assertEquals("SKY_CFG_TV_PICTURE_MODE", last(broadcastKeys("TC_SYSTEM_BROADCAST_NOTIFY_DATA_CHANCHED")));
        // Brightness now reads 60 under vivid, no longer the 50 it had under standard.
        assertEquals(60, range("SKY_CFG_TV_BRIGHTNESS"));

        // a picture value of its own takes the picture to the user mode, keeping what was on screen
        assertTrue(setRange("SKY_CFG_TV_BRIGHTNESS", 150));
        assertEquals(TCEnumPictureMode.E_TV_PICTURE_MODE_USER, tv.getPictureMode());
        // The 150 that was sent is held at 100 on the platform, while contrast keeps the 70 it had
        // before.
        assertEquals(100, tv.getBrightness());
        assertEquals(70, tv.getContrast());
        // The move to user mode is announced last, as a sync of the picture-mode key.
        assertEquals("SKY_CFG_TV_PICTURE_MODE", last(broadcastKeys("TC_SYSTEM_BROADCAST_SYNC_DATA_FINISH")));
        assertEquals("SKY_CFG_TV_PICTURE_MODE_USER", current("SKY_CFG_TV_PICTURE_MODE"));
    }

    @Test
    public void soundModeAndEqualizerFollowEachOther() throws Exception {
        TCSoundSets tv = (TCSoundSets) TCPlatManager.getInstance().getSoundSets();
        // Starts from the platform's reset sound settings.
        tv.resetSoundSet();
        assertTrue(setEnum("SKY_CFG_TV_SOUND_MODE", "SKY_CFG_TV_SOUND_MODE_MUSIC"));
        assertEquals(TCEnumSoundMode.E_TV_SOUND_MODE_MUSIC, tv.getSoundMode());
        // containsAll rather than an exact list: these keys only need to be among those synced
        // after the mode change.
        assertTrue(broadcastKeys("TC_SYSTEM_BROADCAST_SYNC_DATA_FINISH").containsAll(List.of("SKY_CFG_TV_EQUALIZER_100HZ",
                "SKY_CFG_TV_EQUALIZER_10KHZ", "SKY_CFG_TV_SURROUND", "SKY_CFG_TV_SOUND_CLARITY", "SKY_CFG_TV_TRUBASS")));
        assertEquals(60, range("SKY_CFG_TV_EQUALIZER_100HZ"));

        // Changing one band moves the mode to user while the other bands keep their music-mode
        // values, e.g. 100 Hz stays at 60.
        assertTrue(setRange("SKY_CFG_TV_EQUALIZER_3KHZ", 80));
        assertEquals(TCEnumSoundMode.E_TV_SOUND_MODE_USER, tv.getSoundMode());
        assertEquals(80, tv.getEqBand3KHZ());
        assertEquals(60, tv.getEqBand100HZ());
        assertEquals("SKY_CFG_TV_SOUND_MODE", last(broadcastKeys("TC_SYSTEM_BROADCAST_SYNC_DATA_FINISH")));
        assertEquals("SKY_CFG_TV_SOUND_MODE_USER", current("SKY_CFG_TV_SOUND_MODE"));
    }

    @Test
    public void threeDAndSystemKeysAndUnknownKey() throws Exception {
        TCSystemSets tv = (TCSystemSets) TCPlatManager.getInstance().getSysSets();
        // 3D is switched off directly on the platform first, so the set below starts from a known
        // mode.
        tv.set3DMode(TCEnum3DMode.E_TV_3D_MODE_OFF);
        assertTrue(setEnum("SKY_CFG_TV_3D_MODE", "SKY_CFG_TV_3D_MODE_TOP_AND_BOTTOM"));
        assertEquals(TCEnum3DMode.E_TV_3D_MODE_TOP_AND_BOTTOM, tv.getCurrent3DMode());
        assertTrue(setRange("SKY_CFG_TV_3D_DEPTH", -20));
        // A requested depth of -20 ends up as -16 on the platform.
        assertEquals(-16, tv.get3DDepth());
        // with no current mode from the platform, as with OFF, 3D-to-2D is switched off
        tv.set3DMode(null);
        tv.set3DTo2DMode(true);
        TCSwitchSetData to2D = (TCSwitchSetData) get("SKY_CFG_TV_3D_TO_2D");
        to2D.setOn(true);
        assertTrue(set(to2D));
        // Although 3D-to-2D was asked for, the platform ends with it off because no 3D mode is
        // current.
        assertFalse(tv.get3DTo2DMode());

        TCSwitchSetData lock = (TCSwitchSetData) get("SKY_CFG_TV_CHILD_LOCK");
        // Sets the opposite of the current child lock, so the test checks a real change whatever
        // the starting value.
        lock.setOn(!tv.getChildlockMode());
        assertTrue(set(lock));
        assertEquals(lock.isOn(), tv.getChildlockMode());

        // enums travel as their index
        TCPictureSets pic = (TCPictureSets) TCPlatManager.getInstance().getPictureSets();
        // The HDR demo key's value names are the enum constant names themselves, unlike the
        // SKY_CFG_ names of the other keys.
        assertTrue(setEnum("SKY_CFG_TV_HDR_DEMO", "E_TV_HDR_DEMO_OPEN"));
        assertEquals(TCEnumHDRDemo.E_TV_HDR_DEMO_OPEN, pic.getHDRDemo());
        // The safe-mode key takes SKY_CFG_TV_ON_MODE and sets the platform to E_TV_SAFEMODE_ON.
        assertTrue(setEnum("SKY_CFG_TV_FACTORY_SETUP_SAFEMODE", "SKY_CFG_TV_ON_MODE"));
        assertEquals(TCEnumSafeMode.E_TV_SAFEMODE_ON, tv.getSafeMode());

        // An unknown key gets a null reply to GET_CONFIG and a reply without true to SET_CONFIG.
        assertNull(get("SKY_CFG_NO_SUCH_KEY"));
        TCSwitchSetData unknown = new TCSwitchSetData();
        unknown.setName("SKY_CFG_NO_SUCH_KEY");
        assertFalse(set(unknown));
    }

    @Test
    public void configNamesPerSet() {
        // Asks the plug-in directly, not over the bus.
        ConfigPlugin plugin = (ConfigPlugin) ConfigPluginManager.getInstance(SkyContext.context).getConfigPlugin();
        // The equalizer bands form their own set, ordered from 100 Hz to 10 kHz, and the sound set
        // does not contain them.
        assertEquals(List.of("SKY_CFG_TV_EQUALIZER_100HZ", "SKY_CFG_TV_EQUALIZER_500HZ", "SKY_CFG_TV_EQUALIZER_1KHZ",
                "SKY_CFG_TV_EQUALIZER_3KHZ", "SKY_CFG_TV_EQUALIZER_10KHZ"), plugin.getConfigNames("SKY_CFG_TV_EQUALIZER_SETTING"));
        List<String> sound = plugin.getConfigNames("SKY_CFG_TV_SOUND_SETTING");
        assertTrue(sound.contains("SKY_CFG_TV_VOLUME"));
        assertFalse(sound.contains("SKY_CFG_TV_EQUALIZER_100HZ"));
        assertTrue(plugin.getConfigNames("SKY_CFG_TV_THREED_SETTING").contains("SKY_CFG_TV_IS_SUPPORT_3D"));
        assertTrue(plugin.getConfigNames("SKY_CFG_TV_PICTURE_SETTING").contains("SKY_CFG_TV_BRIGHTNESS"));
        assertTrue(plugin.getConfigNames("SKY_CFG_TV_SYSTEM_SETTING").contains("SKY_CFG_TV_REBOOT_SYSTEM"));
        // An unknown set gives an empty list rather than null.
        assertTrue(plugin.getConfigNames("SKY_CFG_NO_SUCH_SET").isEmpty());
        assertTrue(plugin.hasConfig("SKY_CFG_TV_3D_DEPTH"));
        assertFalse(plugin.hasConfig("SKY_CFG_NO_SUCH_KEY"));
    }

    @Test
    public void isSupport3DAndReboot() throws Exception {
        System.setProperty("tcplatform.3d", "false"); // a TV without 3D
        try {
            // The cache is cleared both before and after, so the property is read fresh here and
            // later checks do not inherit the no-3D answer.
            PluginConfig.getInstance().clearCache();
            assertEquals("false", new String(exec(null, "TC_SYSTEM_CMD_IS_SUPPORT_3D", null)));
        } finally {
            System.clearProperty("tcplatform.3d");
            PluginConfig.getInstance().clearCache();
        }
        // Without the property the answer is true.
        assertEquals("true", new String(exec(null, "TC_SYSTEM_CMD_IS_SUPPORT_3D", null)));
        TCSystemSets tv = (TCSystemSets) TCPlatManager.getInstance().getSysSets();
        // Reboots are counted on the platform object, which records them instead of restarting
        // anything.
        int reboots = tv.getRebootCount();
        exec(null, "TC_SYSTEM_CMD_REBOOT_SYSTEM", null);
        assertEquals(reboots + 1, tv.getRebootCount());
    }

    @Test
    public void screenshotsReachTheRequester() throws Exception {
        new File("/skyshm").mkdirs(); // the TV's picture folder, which the capture checks for
        // A second service on the bus, passed as the sender so that the screenshot results come
        // back to it.
        Requester app = Robolectric.buildService(Requester.class).create().get();
        // Lets its creation finish on the main looper before it sends anything.
        idle();
        // The request answers true at once; the pictures themselves arrive later as results to the
        // requester.
        assertEquals("true", new String(exec(app, "TC_SYSTEM_CMD_REQUEST_SCREENSHOT", null)));
        ScreenshotData want = new ScreenshotData();
        want.setWidth(320);
        want.setHeight(180);

        exec(app, "TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE", SkyObjectByteSerialzie.toBytes(want));
        // Runs the looper for up to 10 s until the Requester has recorded a body for this command.
        waitFor(10000, () -> app.last("TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE") != null);
        SkyScreenshotRetData ret = SkyObjectByteSerialzie.toObject(app.last("TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE"), SkyScreenshotRetData.class);
        assertEquals(TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC, ret.getEvent());
        // The returned path must hold an image of the requested 320 by 180 size.
        BufferedImage image = ImageIO.read(new File(ret.getPath()));
        assertEquals(320, image.getWidth());
        assertEquals(180, image.getHeight());

        // the plain request also hands the picture over once on a TCP port
        exec(app, "TC_SYSTEM_CMD_GET_SCREENSHOT", SkyObjectByteSerialzie.toBytes(want));
        waitFor(10000, () -> app.last("TC_SYSTEM_CMD_GET_SCREENSHOT") != null);
        ret = SkyObjectByteSerialzie.toObject(app.last("TC_SYSTEM_CMD_GET_SCREENSHOT"), SkyScreenshotRetData.class);
        assertEquals(TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC, ret.getEvent());
        byte[] sent;
        // Connects to the ip and port from the reply and reads until the sender closes the
        // connection.
        try (Socket socket = new Socket(ret.getIp(), ret.getPort())) {
            sent = socket.getInputStream().readAllBytes();
        }
        byte[] file = Files.readAllBytes(new File(ret.getPath()).toPath());
        // At least as many bytes as the file arrived over the socket, and the file itself must
        // still decode as a 180-pixel-high image.
        assertTrue(sent.length >= file.length);
        assertEquals(180, ImageIO.read(new ByteArrayInputStream(file)).getHeight());
        // Releasing the screenshot also answers true.
        assertEquals("true", new String(exec(app, "TC_SYSTEM_CMD_RELEASE_SCREENSHOT", null)));
    }

    /** A serial frame: 5a, length, cmd, args..., sum of the bytes before it. */
    private static String frame(int... bytes) {
        // The frame is two header bytes, the arguments and one sum byte; e.g. frame(0x40, 0x01) is
        // 5a 05 40 01 a0, where a0 is 0x5a + 0x05 + 0x40 + 0x01 = 0xa0.
        int[] f = new int[bytes.length + 3];
        f[0] = 0x5a;
        // The length byte counts the whole frame, including the header and the sum.
        f[1] = f.length;
        System.arraycopy(bytes, 0, f, 2, bytes.length);
        return hex(f);
    }

    /** Bytes as the serial stand-in writes them, with the trailing sum of the others. */
    private static String hex(int... bytes) {
        StringBuilder sb = new StringBuilder();
        int sum = 0;
        // Sums every byte except the last, which is then overwritten in the array passed in;
        // callers therefore pass 0 as a placeholder for the sum.
        for (int i = 0; i < bytes.length - 1; i++) {
            sum += bytes[i];
        }
        // Only the low byte of the sum is kept, e.g. a sum of 0x1a3 gives a3.
        bytes[bytes.length - 1] = sum & 0xff;
        for (int b : bytes) {
            // Two lower-case hex digits per byte, separated by single spaces, in the same form as
            // the lines in the out file.
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Test
    public void uartFramesAreAckedAndDispatched() throws Exception {
        // Temporary files take the place of the serial port's input and output, and the two system
        // properties name them.
        File in = File.createTempFile("uart", ".in");
        File out = File.createTempFile("uart", ".out");
        System.setProperty("tcplatform.uart.in", in.getPath());
        System.setProperty("tcplatform.uart.out", out.getPath());
        try {
            TCPictureSets pic = (TCPictureSets) TCPlatManager.getInstance().getPictureSets();
            TCAdvanceSets adv = (TCAdvanceSets) TCPlatManager.getInstance().getAdvanceSets();
            // Starts from standard so that the vivid frame makes a visible change.
            pic.setPictureMode(TCEnumPictureMode.E_TV_PICTURE_MODE_STANDARD);
            try (FileWriter w = new FileWriter(in)) {
                w.write(frame(0x40, 0x01) + "\n");        // picture mode vivid
                w.write(frame(0x0d, 0x01) + "\n");        // factory 232 on
                w.write("5a 05 40 02 00\n");                 // bad sum: only the error ack
                w.write(frame(0x14, 0x00) + "\n");        // date
                w.write(frame(0x26, 0x00) + "\n");        // ip
                w.write(frame(0x2a, 0x01) + "\n");        // forwarded to the UI logic
                w.write(frame(0x7f, 0x00) + "\n");        // not implemented
            }
            // Waits up to 10 s until the out file has seven lines, one reply line for each frame
            // written.
            waitFor(10000, () -> Files.readAllLines(out.toPath()).size() >= 7);
            Calendar now = Calendar.getInstance();
            // The ack frame is 5b 04 0a followed by their sum, 0x5b + 0x04 + 0x0a = 0x69.
            String ack = "5b 04 0a 69";
            // Expected in order: acks for picture mode and factory 232, the error reply for the
            // bad sum, the ack followed by the date frame on one line, the address frame on its
            // own, an ack for the forwarded frame, and a different reply for the unimplemented
            // command.
            assertEquals(List.of(ack, ack, "5b 04 0e 6d",
                    // the ack, then the date frame with its own sum
                    ack + " " + hex(0x5b, 0x07, 0x15, now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1,
                            now.get(Calendar.DATE), 0),
                    // the wired address 127.0.0.1 as the BCD digits 127 000 000 001
                    hex(0x5b, 0x10, 0x27, 0x12, 0x70, 0x00, 0x00, 0x00, 0x01, 0),
                    ack, "5b 04 0c 6b"), Files.readAllLines(out.toPath()));
            assertEquals(TCEnumPictureMode.E_TV_PICTURE_MODE_VIVID, pic.getPictureMode());
            // The factory-232 frame shows up as a setFactory232 request of true on the advance
            // sets.
            assertEquals(Boolean.TRUE, adv.getRequest("setFactory232"));

            // on Wi-Fi, the address the AP gave: 192.168.1.23
            setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
            wifiJoined(app, "home", -40, "192.168.1.23");
            // Opened for append, so the frames already written stay in place and only the new one
            // is added.
            try (FileWriter w = new FileWriter(in, true)) {
                w.write(frame(0x26, 0x00) + "\n");
            }
            waitFor(10000, () -> Files.readAllLines(out.toPath()).size() >= 8);
            assertEquals(hex(0x5b, 0x10, 0x27, 0x19, 0x21, 0x68, 0x00, 0x10, 0x23, 0), last(Files.readAllLines(out.toPath())));
        } finally {
            // The properties are cleared even when the test fails, so later tests do not use these
            // files.
            System.clearProperty("tcplatform.uart.in");
            System.clearProperty("tcplatform.uart.out");
        }
    }

    private static <T> T last(List<T> list) {
        // Returns null for an empty list instead of throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}

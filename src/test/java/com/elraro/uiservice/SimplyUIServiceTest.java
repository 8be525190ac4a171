/*
 * Drives the UI service the way the running program does. Each test creates SystemService and the
 * UI service under Robolectric, then sends bus commands, hot-key broadcasts and Android system
 * broadcasts. It checks the platform sound and system sets, SkyDEApi, started activities, toasts
 * and dialogs. Settings are read and written through TCSystemService, so a test can set a starting
 * value and read the result back. Queued main-looper work runs in idle, but values that reach
 * SkyDEApi later need waitFor; since singletons outlive a test, start clears their dialogs and
 * switches mute back off.
 */
package com.elraro.uiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elraro.ProgramTestBase;
import com.elraro.system.R;
import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.de.api.SkyDEApi;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumAudioOutput;
import com.elraro.system.SystemService;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.tv.api.system.SkyTvSystemApi;
import com.elraro.uiservice.eventhandler.UIEventHandler;
import com.elraro.uiservice.eventhandler.VirtualKeypadHandler;
import com.elraro.uiservice.eventhandler.control.KeyboardControl;
import com.elraro.uiservice.eventhandler.control.UIControl;
import com.elraro.uiservice.view.LowStorageDialog;
import com.elraro.uiservice.view.VolumeDialog;
import com.elraro.uiservice.view.keyboard.KeyboardDialog;
import com.elraro.uiservice.view.virtualkeypad.VirtualKeypadDialog;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.ui.api.SkyDialogView;
import com.platform.plugin.TCSoundSets;
import com.platform.plugin.TCSystemSets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Issue 7: the UI service's commands, hot keys, broadcasts and standby, as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class SimplyUIServiceTest extends ProgramTestBase {

    /**
     * The bus address of the UI service, written as package/class.
     */
    private static final String UI = "com.elraro.system/com.elraro.uiservice.SimplyUIService";

    private ServiceController<SimplyUIService> ui;
    private TCSystemService config;

    @Before
    public void start() {
        // Fetched again for every test because Robolectric gives each test a new application, and
        // hotKey and nextActivity send and read through it.
        app = RuntimeEnvironment.getApplication();
        // The UI singletons live as long as the process, but Robolectric gives every test a new
        // window manager, to which a dialog built in an earlier test cannot be added again.
        ReflectionHelpers.setField(UIControl.getInstance(), "volumeDialog", null);
        ReflectionHelpers.setField(KeyboardControl.getInstance(), "keyboardDialog", null);
        ReflectionHelpers.setField(VirtualKeypadHandler.getInstance(), "virtualKeypadDialog", null);
        // a TV with no network (Robolectric's default network has no type name)
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Created in the program's order, SystemService first, and idle runs the start-up work
        // both services queued.
        Robolectric.buildService(SystemService.class).create();
        ui = Robolectric.buildService(SimplyUIService.class).create();
        idle();
        // The low-storage dialog is rebuilt on this test's UI service, for the same window-manager
        // reason given above.
        ReflectionHelpers.setField(UIEventHandler.getInstance(), "mLowStorageDialog", new LowStorageDialog(ui.get()));
        config = TCSystemService.getInstance(null);
        // Every test starts unmuted, because a mute left by an earlier test would upset the volume
        // and mute checks.
        setSwitch("SKY_CFG_TV_AUDIO_MUTE", false);
    }

    /** A command sent to the UI service over the bus, as another program sends it. */
    private static void send(String cmd, byte[] body) throws Exception {
        // The UI service answers these commands with no reply, so any reply fails the test; idle
        // then runs the work the command queued.
        assertNull(command(null, UI, cmd, body));
        idle();
    }

    private void hotKey(int key) {
        // The second argument only reaches receivers that hold INJECT_EVENTS.
        app.sendBroadcast(new Intent("com.android.sky.SendHotKey").putExtra("specialKey", key), Manifest.permission.INJECT_EVENTS);
        idle();
    }

    private int volume() {
        return ((TCRangeSetData) config.getSetData("SKY_CFG_TV_VOLUME")).getCurrent();
    }

    private boolean isOn(String name) {
        TCSetData data = config.getSetData(name);
        // A setting that is not served counts as off instead of failing the test.
        return data != null && ((TCSwitchSetData) data).isOn();
    }

    private void setSwitch(String name, boolean on) {
        TCSwitchSetData data = new TCSwitchSetData();
        data.setName(name);
        data.setOn(on);
        config.setData(data);
    }

    private void setVolume(int v) {
        // Starts from the stored range data so its limits are kept, and changes only the current
        // value.
        TCRangeSetData data = (TCRangeSetData) config.getSetData("SKY_CFG_TV_VOLUME");
        data.setCurrent(v);
        config.setData(data);
    }

    private static TCSystemSets tv() {
        return (TCSystemSets) TCPlatManager.getInstance().getSysSets();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The activity started last (and forgets the rest). */
    private Intent nextActivity() {
        Intent last = shadowOf(app).getNextStartedActivity();
        // The empty loop drains the queue, so a later call sees only activities started after this
        // one.
        while (shadowOf(app).getNextStartedActivity() != null)
            ;
        return last;
    }

    private static Dialog shownDialog(Class<?> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be of the given type and still showing; if it is not, the message
        // prints the dialog that was found.
        assertTrue(String.valueOf(d), type.isInstance(d) && d.isShowing());
        return d;
    }

    @Test
    public void setVolumeWritesPlatformTellsDeAndShowsVolumeDialog() throws Exception {
        SkyData body = new SkyData();
        body.add("showui", true);
        body.add("volume", 37);
        body.add("mutemode", false);
        body.add("ismute", false);
        send("SYSTEM_CMD_SET_VOLUME", body.toBytes());
        // SkyDEApi gets the new volume after the command returns, so the test waits up to five
        // seconds; after that, the stored setting and the platform sound set both hold 37.
        waitFor(5000, () -> SkyDEApi.getVolume() == 37);
        assertEquals(37, volume());
        assertEquals(37, ((TCSoundSets) TCPlatManager.getInstance().getSoundSets()).getVolume());
        shownDialog(VolumeDialog.class);
    }

    @Test
    public void changeVolumeStepsFromTheStoredVolume() throws Exception {
        // From 20, a decrease with step 3 lands on 17.
        setVolume(20);
        SkyData body = new SkyData();
        body.add("isAdd", false);
        body.add("step", 3);
        send("SYSTEM_CMD_CHANGE_VOLUME", body.toBytes());
        waitFor(5000, () -> SkyDEApi.getVolume() == 17);
        assertEquals(17, volume());
        shownDialog(VolumeDialog.class);
        // a step below the minimum stops at it
        body.add("step", 50);
        // The same body now has step 50: 17 minus 50 would be -33, and the volume stops at 0.
        send("SYSTEM_CMD_CHANGE_VOLUME", body.toBytes());
        waitFor(5000, () -> SkyDEApi.getVolume() == 0);
        assertEquals(0, volume());
        // at the minimum it mutes, last (so that no later test sees it)
        waitFor(5000, () -> isOn("SKY_CFG_TV_AUDIO_MUTE") && SkyDEApi.isMute());
    }

    @Test
    public void setMuteMutesAndWithExternalAudioOnlyShowsTheTip() throws Exception {
        // The mute body is plain text, and TRUE in capitals is accepted.
        send("SYSTEM_CMD_SET_MUTE", "TRUE".getBytes(StandardCharsets.UTF_8));
        assertTrue(isOn("SKY_CFG_TV_AUDIO_MUTE"));
        assertTrue(SkyDEApi.isMute());
        shownDialog(VolumeDialog.class);

        TCSoundSets sound = (TCSoundSets) TCPlatManager.getInstance().getSoundSets();
        // With external audio output, unmuting is refused: the switch stays on, and a tip toast is
        // shown instead.
        sound.setAudioOutput(TCEnumAudioOutput.E_TV_AUDIO_OUTPUT_EXTERNAL);
        try {
            send("SYSTEM_CMD_SET_MUTE", "false".getBytes(StandardCharsets.UTF_8));
            assertTrue(isOn("SKY_CFG_TV_AUDIO_MUTE"));
            assertEquals(text(com.elraro.system.R.string.VOLUME_TIPS_EXTERNAL), ShadowToast.getTextOfLatestToast());
        } finally {
            // The internal output is restored even when the checks fail, so later tests start from
            // it.
            sound.setAudioOutput(TCEnumAudioOutput.E_TV_AUDIO_OUTPUT_INTERNAL);
        }
    }

    @Test
    public void setConfigWithMiniToastAppliesTheSettingAndToastsIt() throws Exception {
        // Starts from off, so the change to on can be seen.
        setSwitch("SKY_CFG_TV_SUBWOOFER", false);
        TCSwitchSetData data = new TCSwitchSetData();
        data.setName("SKY_CFG_TV_SUBWOOFER");
        data.setOn(true);
        send("SYSTEM_CMD_SET_CONFIG_WITH_MINITTOAST", data.toBytes());
        assertTrue(isOn("SKY_CFG_TV_SUBWOOFER"));
        // no settings app here: the toast falls back to the names
        assertEquals("SKY_CFG_TV_SUBWOOFER : SKY_CFG_TV_ON_MODE", ShadowToast.getTextOfLatestToast());
        TCInfoSetData name = new TCInfoSetData();
        name.setName("TVNAME");
        name.setCurrent("Kitchen");
        // For info data, the toast shows the name and then the current text.
        send("SYSTEM_CMD_SET_CONFIG_WITH_MINITTOAST", name.toBytes());
        assertEquals("TVNAME : Kitchen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void powerKeyEntersStrStandbyAndWakeUpResumes() throws Exception {
        // Counts are compared against the value before the test, not against zero.
        int powerOffs = tv().getPowerOffCount();
        hotKey(KeyEvent.KEYCODE_POWER);
        // The power key cuts screen and sound, sends one quick-suspend broadcast and takes video
        // focus away from the TV.
        assertFalse(tv().getScreenAndSound());
        assertEquals(1, broadcasts("com.obbetia.broadcast.standby.quick.suspend").size());
        assertFalse(new SkyTvSystemApi(null).isTvVideoFocused());
        // the TV answers that it released everything: quick standby, no power off
        send("SYSTEM_CMD_ON_RELEASE_FINISH_BEFORE_SUSPEND", "true".getBytes(StandardCharsets.UTF_8));
        assertEquals(powerOffs, tv().getPowerOffCount());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // A screen-off broadcast counts as a quick suspend too, which makes two.
        assertEquals(2, broadcasts("com.obbetia.broadcast.standby.quick.suspend").size());
        // Mute is switched on while suspended, and the resume clears it, as the last check shows.
        setSwitch("SKY_CFG_TV_AUDIO_MUTE", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(1, broadcasts("com.obbetia.broadcast.standby.quick.resume").size());
        assertTrue(new SkyTvSystemApi(null).isTvVideoFocused());
        assertFalse(isOn("SKY_CFG_TV_AUDIO_MUTE"));
    }

    @Test
    public void failedReleasePowersOff() throws Exception {
        int powerOffs = tv().getPowerOffCount();
        send("SYSTEM_CMD_ON_RELEASE_FINISH_BEFORE_SUSPEND", "false".getBytes(StandardCharsets.UTF_8));
        // A release answered with false powers off once, and a null body, checked next, powers off
        // once more.
        assertEquals(powerOffs + 1, tv().getPowerOffCount());
        send("SYSTEM_CMD_ON_RELEASE_FINISH_BEFORE_SUSPEND", null);
        assertEquals(powerOffs + 2, tv().getPowerOffCount());
    }

    @Test
    public void startKeysOpenTheirScreensAndServices() {
        hotKey(KeyEvent.KEYCODE_HOME);
        // Each start key opens one screen, and nextActivity drains the queue so each check sees
        // only the last key's activity.
        assertEquals("com.coocaa.homeshell.CoocaaHomeShellActivity", nextActivity().getComponent().getClassName());
        hotKey(134);
        assertEquals("coocaa.intent.action.APP_STORE_HOME", nextActivity().getAction());
        hotKey(769);
        assertEquals("android.settings.SETTINGS", nextActivity().getAction());
        hotKey(818);
        assertEquals("com.elraro.bluetooth.findme", nextActivity().getAction());
        // Drains the started services, so the voice service is the next one read.
        while (shadowOf(app).getNextStartedService() != null)
            ;
        hotKey(227);
        Intent voice = shadowOf(app).getNextStartedService();
        assertEquals("com.iflytek.vocmd.START", voice.getAction());
        assertEquals("com.iflytek.xiri", voice.getPackage());
        hotKey(788);
        assertEquals(1, broadcasts("com.obbetia.broadcast.soundbar.enter").size());
    }

    @Test
    public void volumeAndMuteKeys() throws Exception {
        setVolume(30);
        hotKey(KeyEvent.KEYCODE_VOLUME_UP);
        // From 30, volume up adds one and gives 31, set later than the key is handled.
        waitFor(5000, () -> volume() == 31);
        shownDialog(VolumeDialog.class);
        // The mute key toggles, so from the unmuted start it turns mute on.
        hotKey(KeyEvent.KEYCODE_VOLUME_MUTE);
        assertTrue(isOn("SKY_CFG_TV_AUDIO_MUTE"));
        assertTrue(SkyDEApi.isMute());
    }

    @Test
    public void aSecondConnectorInitDoesNotRegisterTheKeysTwice() {
        ui.get().onCmdConnectorInit();
        idle();
        hotKey(KeyEvent.KEYCODE_VOLUME_MUTE); // a toggle: run twice it would end unmuted
        assertTrue(isOn("SKY_CFG_TV_AUDIO_MUTE"));
    }

    @Test
    public void keyboardKeyShowsTheHelpStrip() {
        hotKey(KeyEvent.KEYCODE_F1);
        shownDialog(KeyboardDialog.class);
    }

    @Test
    public void longPowerClosesScreenAndSoundThroughWakeLockActivity() throws Exception {
        int powerOffs = tv().getPowerOffCount();
        setSwitch("SKY_CFG_TV_CLOSE_SCREEN_SOUND_SWITCH", false);
        hotKey(759);
        // With the close-screen-sound switch off, this key powers off instead, and the count rises
        // by one.
        assertEquals(powerOffs + 1, tv().getPowerOffCount());

        setSwitch("SKY_CFG_TV_CLOSE_SCREEN_SOUND_SWITCH", true);
        // With the switch on, the same key sets the wakelock property, starts WakeLockActivity,
        // cuts screen and sound and broadcasts the close.
        hotKey(759);
        waitFor(5000, () -> "1".equals(SkySystemProperties.getProperty("third.get.wakelock")));
        waitFor(5000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent enter = nextActivity();
        assertEquals(WakeLockActivity.class.getName(), enter.getComponent().getClassName());
        assertFalse(tv().getScreenAndSound());
        assertEquals(1, broadcasts("com.obbetia.broadcast.screensound.close").size());
        // The activity is built from the intent that started it, to check that it stays open until
        // it is told to quit.
        ActivityController<WakeLockActivity> screen = Robolectric.buildActivity(WakeLockActivity.class, enter).create();
        assertFalse(screen.get().isFinishing());

        Thread.sleep(1100); // presses within a second of the last are dropped
        hotKey(KeyEvent.KEYCODE_HOME);
        assertTrue(tv().getScreenAndSound());
        // Home brings back screen and sound and starts the home page first; reading that activity
        // first leaves the quit intent for nextActivity.
        assertEquals("com.coocaa.homeshell", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        Intent quit = nextActivity();
        assertTrue(quit.getBooleanExtra("quit", false));
        // Delivering the quit intent to the open activity makes it finish.
        screen.newIntent(quit);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void toastKeys() {
        boolean sub = isOn("SKY_CFG_TV_SUBWOOFER");
        hotKey(784);
        // The key flips the subwoofer whatever its state, and the toast shows the name with the
        // new state, so off becomes on and on becomes off.
        assertEquals(!sub, isOn("SKY_CFG_TV_SUBWOOFER"));
        assertEquals(text(com.elraro.system.R.string.SKY_CFG_TV_SUBWOOFER) + " : "
                + text(sub ? com.elraro.system.R.string.SKY_CFG_TV_OFF : com.elraro.system.R.string.SKY_CFG_TV_ON),
                ShadowToast.getTextOfLatestToast());
        hotKey(821);
        // This toast text is literal, not taken from a resource.
        assertEquals("Find my remote : On", ShadowToast.getTextOfLatestToast());
        hotKey(817);
        assertEquals(text(com.elraro.system.R.string.RC_LOW_POWER), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowStorageDialogOffersUninstall() {
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        idle();
        Dialog d = shownDialog(LowStorageDialog.class);
        SkyDialogView view = (SkyDialogView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) view.getChildAt(2)).getChildAt(0).performClick();
        idle();
        assertEquals("coocaa.intent.action.UNINSTALL", nextActivity().getAction());
        // The same click also dismisses the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void virtualKeypadSendsTheChosenKeyToDe() {
        Intent pad = new Intent("com.android.sky.ShowVirtualKeypadUI");
        // Each intent is a fresh copy of pad, so the specialKey extras do not pile up on one
        // object; the first key shows the keypad dialog.
        app.sendBroadcast(new Intent(pad).putExtra("specialKey", KeyEvent.KEYCODE_DPAD_UP), Manifest.permission.INJECT_EVENTS);
        idle();
        Dialog dialog = shownDialog(VirtualKeypadDialog.class);
        app.sendBroadcast(new Intent(pad).putExtra("specialKey", KeyEvent.KEYCODE_DPAD_CENTER), Manifest.permission.INJECT_EVENTS);
        idle();
        // The center key reaches SkyDEApi under its SKY_KEY name.
        assertEquals("SKY_KEY_CENTER", SkyDEApi.getLastKey());

        // the focus moves on while the center key still shows pressed: that key is restored
        app.sendBroadcast(new Intent(pad).putExtra("specialKey", KeyEvent.KEYCODE_DPAD_UP), Manifest.permission.INJECT_EVENTS);
        // Runs the main looper 300 ms ahead, so the delayed restore of the pressed key has
        // happened.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View center = ((View) ReflectionHelpers.getField(dialog, "keyTipView")).findViewById(5);
        // The view with id 5 in keyTipView must be back on the unselected background.
        assertEquals(R.drawable.simulation_round_unsel, shadowOf(center.getBackground()).getCreatedFromResId());
    }

    @Test
    public void destroyedServiceNoLongerTakesHotKeys() {
        ui.destroy();
        // After destroy the hot-key receiver is gone, so the key that opened the app store earlier
        // now starts nothing.
        hotKey(134);
        assertNull(nextActivity());
    }
}

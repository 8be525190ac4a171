/*
 * Checks what SystemService does once the program has started it: it joins the bus, starts the UI
 * service and listens for a set of Android broadcasts. Each test then sends one of those
 * broadcasts and looks for the effect. Effects are read from what SystemTestBase collects:
 * messages the peer recorded, broadcasts sent by the app, printed output and the bodies POSTed to
 * the local web server. send runs the main looper, so receivers have finished by the time it
 * returns, but work the service moves to other threads still needs waitFor.
 */
package com.elraro.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.usb.UsbManager;
import android.net.Uri;

import com.elraro.system.cmdhandler.ExtraDeviceEventHandler;
import com.elraro.system.db.ModuleVersonTable;
import com.elraro.system.version.VersionManager;
import com.elraro.uiservice.SimplyUIService;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Issue 3: the start of SystemService and the Android broadcasts it acts on. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventTest extends SystemTestBase {

    private static void send(Intent intent) {
        // Goes through the application's broadcast dispatch, so it reaches the receivers the
        // service registered at start.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    private static int postsWith(String text) {
        // posts is filled on the server's thread under this same lock, so reading the list here
        // never races a write.
        synchronized (posts) {
            return (int) posts.stream().filter(p -> p.contains(text)).count();
        }
    }

    @Test
    public void startJoinsTheBusAndTheOtherServices() throws Exception {
        // The bus lookup must return the very service instance the program started.
        assertEquals(service, SkyApplication.getService(SYSTEM));
        // The UI service has to be the next started service in the queue, which means
        // SystemService started it.
        assertEquals(new ComponentName(service, SimplyUIService.class), shadowOf(service).getNextStartedService().getComponent());
        String homePage = SkySystemProperties.getProperty("persist.service.homepage.pkg");
        // Start must already have written a home-page package, and it has to be one of the two
        // built-in pages.
        assertTrue(homePage, List.of("com.coocaa.homeshell", "com.elraro.appstore").contains(homePage));
        assertNotNull(SystemService.getSkyTvSystemApi());
        assertNotNull(SystemService.getUserApi());

        Set<String> actions = new HashSet<String>();
        // Collects every action of every receiver the application holds; other receivers may be
        // there too, so only containment is checked.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            w.getIntentFilter().actionsIterator().forEachRemaining(actions::add);
        }
        assertTrue(actions.toString(), actions.containsAll(List.of("TC_SYSTEM_BROADCAST_SYNC_DATA", Intent.ACTION_MEDIA_MOUNTED,
                "sky.action.confirm.usb.permission", "com.obbetia.broadcast.standby.quick.resume", "sky.action.start.app.msg",
                "cn.coolplay.action.connect.success", "com.obbetia.skyrc.bluetooth", "com.obbetia.broadcast.standby.quick.suspend",
                "com.obbetia.sky.extdevice")));

        // the chain reaches its first and its last handler
        assertNotNull(exec("TC_SYSTEM_CMD_GET_CONFIG", "CHIPID"));
        // The upgrade query answers with the text false, not an empty reply.
        assertEquals("false", execText("LOADERSERVICE_CMD_HAS_UPGRADE", null));
        // An unknown command passes through the whole chain and gets a null reply.
        assertNull(exec("NO_SUCH_CMD", null));
    }

    @Test
    public void syncDataRereadsTheSetting() {
        send(new Intent("TC_SYSTEM_BROADCAST_SYNC_DATA").putExtra("key", "SKY_CFG_TV_PICTURE_MODE"));
        Intent done = broadcasts("TC_SYSTEM_BROADCAST_SYNC_DATA_FINISH").get(0);
        assertEquals("SKY_CFG_TV_PICTURE_MODE", done.getStringExtra("key"));
        // false is the default here, so a reply with no success flag fails the check.
        assertTrue(done.getBooleanExtra("success", false));
    }

    @Test
    public void mediaMountAndRemovalAreAnnounced() {
        send(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb/sda1")));
        // The mount is announced twice: to the peer as the action followed by the URI, and as a
        // broadcast whose path extra holds the URI.
        assertTrue(peer.has("TC_SYSTEM_BROADCAST_MEDIA_MOUNTED file:///mnt/usb/sda1"));
        assertEquals("file:///mnt/usb/sda1", broadcasts("TC_SYSTEM_BROADCAST_MEDIA_MOUNTED").get(0).getStringExtra("path"));
        send(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///mnt/usb/sda1")));
        assertTrue(peer.has("TC_SYSTEM_BROADCAST_MEDIA_REMOVED file:///mnt/usb/sda1"));
        assertEquals("file:///mnt/usb/sda1", broadcasts("TC_SYSTEM_BROADCAST_MEDIA_REMOVED").get(0).getStringExtra("path"));
    }

    @Test
    public void usbPermissionIsConfirmedToTheApp() {
        // A confirm request is answered with the USB permission broadcast for the same package,
        // marked as granted.
        send(new Intent("sky.action.confirm.usb.permission").putExtra("packagename", "com.elraro.system"));
        Intent granted = broadcasts("ch.serverbox.android.USB").get(0);
        assertEquals("com.elraro.system", granted.getStringExtra("packagename"));
        assertTrue(granted.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
    }

    @Test
    public void quickStandbyDropsTheWeatherAndResumeSubmitsVersionsAgain() throws Exception {
        // The weather file is served before the location is set, because any weather GET can start
        // a fetch.
        files.put("/weather/weather.json", "{\"days\":[{\"WEnum\":\"RAIN\",\"MaxDegree\":9,\"MinDegree\":2}]}".getBytes("UTF-8"));
        // The value is URI-encoded because the command body is a key=value query string; the
        // district part is left empty.
        exec("TC_SYSTEM_CMD_SET_ENV_CONFIG", "key=env_location&value=" + Uri.encode("广东省,深圳市,"));
        exec("TC_SYSTEM_CMD_GET_CONFIG", "SKY_SYSTEM_ENV_WEATHER");
        // each GET with no weather cached starts another refresh: wait for the announcement instead
        waitFor(() -> peer.has("TC_SYSTEM_BROADCAST_NOTIFY_ENV_CHANCHED SKY_SYSTEM_ENV_WEATHER"));
        assertTrue(execText("TC_SYSTEM_CMD_GET_CONFIG", "SKY_SYSTEM_ENV_WEATHER").contains("current=RAIN"));
        send(new Intent("com.obbetia.broadcast.standby.quick.suspend"));
        // A quick suspend drops the cached weather, so the reply no longer has a current= entry.
        assertFalse(execText("TC_SYSTEM_CMD_GET_CONFIG", "SKY_SYSTEM_ENV_WEATHER").contains("current="));

        // versions go to the server once per connection, and again after a resume
        ModuleVersonTable.getInstance().addModuleVerinfoToDB("com.first.app", "2", "unknown", "MODULE");
        VersionManager.getInstance().startSubmitVersion();
        // Waiting for exactly 1 also proves the first module was posted only once.
        waitFor(() -> postsWith("com.first.app") == 1);
        ModuleVersonTable.getInstance().addModuleVerinfoToDB("com.second.app", "4", "unknown", "MODULE");
        VersionManager.getInstance().startSubmitVersion();
        // Nothing signals that a submission was skipped, so a short pause gives a wrongly sent
        // post time to arrive before the count of 0 is checked.
        Thread.sleep(300);
        assertEquals(0, postsWith("com.second.app"));
        // The resume allows one more submission, and it carries the module added since the last
        // one.
        send(new Intent("com.obbetia.broadcast.standby.quick.resume"));
        VersionManager.getInstance().startSubmitVersion();
        waitFor(() -> postsWith("com.second.app") == 1);
    }

    @Test
    public void appStartsAndDevicesAreLogged() throws Exception {
        send(new Intent("sky.action.start.app.msg").putExtra("pkgName", "com.first.app"));
        send(new Intent("sky.action.start.app.msg").putExtra("pkgName", "com.next.app"));
        // Both app starts are logged, and the check looks for the status entry and the first app's
        // module line.
        assertTrue(printed().contains("name=appStatus"));
        assertTrue(printed().contains("module=com.first.app"));

        // what the device driver reports for a mouse plugged in and out
        ExtraDeviceEventHandler.RecevieKey("USB Optical Mouse", 1);
        idle();
        // A plug-in event (second argument 1) broadcasts the kind of device taken from the
        // driver's name, here mouse.
        assertEquals("mouse", broadcasts("com.obbetia.sky.extdevice").get(0).getStringExtra("plugin"));
        ExtraDeviceEventHandler.RecevieKey("USB Optical Mouse", 0);
        idle();
        // The unplug (argument 0) is logged as a device status entry.
        assertTrue(printed().contains("name=extraDeviceStatus"));
        ExtraDeviceEventHandler.RecevieKey("virtual keyboard", 1);
        ExtraDeviceEventHandler.RecevieKey("MStar Smart TV IR Receiver", 1);
        ExtraDeviceEventHandler.RecevieKey("2.4G Wireless Receiver 1", 1);
        idle();
        // There are three broadcasts in all, with the wireless receiver last, so of the unplug,
        // the virtual keyboard and the IR receiver only one produced a broadcast.
        assertEquals(3, broadcasts("com.obbetia.sky.extdevice").size());
        assertEquals("wireless", broadcasts("com.obbetia.sky.extdevice").get(2).getStringExtra("plugin"));
    }

    /**
     * Registers an activity in the shadow package manager with one action and the default
     * category, so an implicit intent for that action resolves to it; exported marks whether other
     * apps may start it.
     */
    private void addActivity(String name, String action, boolean exported) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = "cn.coolplay";
        info.name = name;
        info.exported = exported;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "cn.coolplay";
        shadowOf(service.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(service.getPackageManager()).addIntentFilterForActivity(new ComponentName("cn.coolplay", name), filter);
    }

    @Test
    public void coolPlayStartsOnlyAnOpenActivityAndRemotePairingIsPassedOn() {
        addActivity("cn.coolplay.Player", "cn.coolplay.PLAY", true);
        addActivity("cn.coolplay.Secret", "cn.coolplay.SECRET", false);
        // The extra names the action to start, and the action of the unexported activity starts
        // nothing.
        send(new Intent("cn.coolplay.action.connect.success").putExtra("coolplay", "cn.coolplay.SECRET"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        send(new Intent("cn.coolplay.action.connect.success").putExtra("coolplay", "cn.coolplay.PLAY"));
        assertEquals("cn.coolplay.PLAY", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        send(new Intent("com.obbetia.skyrc.bluetooth"));
        // The remote's bluetooth broadcast is passed on exactly once, as the one-key pairing
        // broadcast.
        assertEquals(1, broadcasts("com.obbetia.broadcast.bluetooth.pare.onekey").size());
    }
}

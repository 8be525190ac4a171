/*
 * Runs SystemService's GET_CONFIG and SET_CONFIG commands from end to end, through the get and set
 * helpers of SystemTestBase. get decodes a reply into a typed set-data object, and set encodes one
 * and returns the reply's success flag. The small helpers here wrap those two for info, switch and
 * enum values, so each test reads a value, changes it, reads it back and then looks for the change
 * announcement at the peer. Announcements and lookups happen later than the command returns, so
 * tests call idle or waitFor before checking the peer, broadcasts or stored values.
 */
package com.elraro.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.tcfunction.TCHomePageFunction;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 3: GET_CONFIG / SET_CONFIG of the keys EnvConfig serves, and the factory reset. */
@RunWith(RobolectricTestRunner.class)
public class SystemConfigTest extends SystemTestBase {

    /**
     * The peer records a changed setting as this text with the key appended directly, so the
     * trailing space is what separates the two.
     */
    private static final String ENV_CHANGED = "TC_SYSTEM_BROADCAST_NOTIFY_ENV_CHANCHED ";

    private static String info(String key) throws Exception {
        // The cast assumes the key is served as info data, so a key served as another type fails
        // the test here with a ClassCastException.
        return ((TCInfoSetData) get(key)).getCurrent();
    }

    private static boolean on(String key) throws Exception {
        return ((TCSwitchSetData) get(key)).isOn();
    }

    private static boolean setInfo(String key, String value) throws Exception {
        TCInfoSetData data = new TCInfoSetData();
        data.setName(key);
        data.setCurrent(value);
        return set(data);
    }

    private static boolean setSwitch(String key, boolean on) throws Exception {
        TCSwitchSetData data = new TCSwitchSetData();
        data.setName(key);
        data.setOn(on);
        return set(data);
    }

    /**
     * Starts from the enum data the service served rather than a new object, so the list of
     * choices and the other fields go back unchanged and only the current value differs.
     */
    private static boolean choose(String key, String value) throws Exception {
        TCEnumSetData data = (TCEnumSetData) get(key);
        data.setName(key);
        data.setCurrent(value);
        return set(data);
    }

    @Test
    public void deviceValuesAndTvName() throws Exception {
        assertEquals("CHIP1", info("CHIPID"));
        assertEquals("M100", info("MODEL"));
        assertEquals("T1", info("TYPE"));
        assertEquals("13.10.1", info("VER"));
        assertEquals("Mon Jan 06 10:00:00 CST 2020", info("DATE"));
        // Compared with the system property rather than a fixed text, so the check follows
        // whatever that property holds.
        assertEquals(SkySystemProperties.getProperty("third.get.mac"), info("MAC"));
        // The version and the time differ from run to run, so only their presence is checked.
        assertNotNull(info("TIANCIVER"));
        assertNotNull(info("SYSTEM_TIME"));

        // no USB disk: the plug-in has no disk list, and neither devices nor paths are listed
        int before = printed().length();
        assertNull(exec("TC_SYSTEM_CMD_GET_CONFIG", "SKY_SYSTEM_ENV_EXTERNAL_DEVICE_PATH"));
        assertNull(exec("TC_SYSTEM_CMD_GET_CONFIG", "SKY_SYSTEM_ENV_EXTERNAL_DEVICE"));
        // Searching only the output printed after before keeps the log lines of earlier tests,
        // which share the printed buffer, out of the check.
        assertFalse(printed().substring(before).contains("BUS error"));

        assertEquals("客厅电视", info("TVNAME"));
        // The value set is a resource key, and reading it back gives its display text, Study.
        assertTrue(setInfo("TVNAME", "SKY_CFG_TV_TVNAME_STUDY"));
        assertEquals("Study", info("TVNAME"));
        idle();
        // This announcement carries the plain key TVNAME, not a SKY_SYSTEM_ENV key.
        assertTrue(peer.has(ENV_CHANGED + "TVNAME"));
    }

    @Test
    public void switchesAndChoicesAreKeptAndAnnounced() throws Exception {
        assertTrue(on("SKY_SYSTEM_ENV_INTERACTION_SWITCH"));
        assertTrue(setSwitch("SKY_SYSTEM_ENV_INTERACTION_SWITCH", false));
        assertFalse(on("SKY_SYSTEM_ENV_INTERACTION_SWITCH"));

        assertTrue(setSwitch("SKY_SYSTEM_ENV_QUICK_DEMO_MODE", true));
        assertTrue(on("SKY_SYSTEM_ENV_QUICK_DEMO_MODE"));
        assertTrue(on("SKY_SYSTEM_ENV_BOOT_START_HOME_PAGE"));
        assertTrue(setSwitch("SKY_SYSTEM_ENV_BOOT_START_HOME_PAGE", false));
        assertFalse(on("SKY_SYSTEM_ENV_BOOT_START_HOME_PAGE"));

        TCEnumSetData sleep = (TCEnumSetData) get("SKY_SYSTEM_ENV_SLEEP_TIMER");
        // The sleep timer offers six choices, with the first one current.
        assertEquals(6, sleep.getEnumList().size());
        assertEquals(0, sleep.getCurrentIndex());
        // The third entry is chosen by its text, so the index read back moves from 0 to 2.
        assertTrue(choose("SKY_SYSTEM_ENV_SLEEP_TIMER", sleep.getEnumList().get(2)));
        assertEquals(2, ((TCEnumSetData) get("SKY_SYSTEM_ENV_SLEEP_TIMER")).getCurrentIndex());

        // Screen saver choices are compared by text, and ONE_MIN is the one served before any
        // change.
        assertEquals("ONE_MIN", ((TCEnumSetData) get("SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE")).getCurrent());
        assertTrue(choose("SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE", "FIVE_MIN"));
        assertEquals("FIVE_MIN", ((TCEnumSetData) get("SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE")).getCurrent());

        // A single idle after all the sets lets every queued announcement reach the peer; the loop
        // passes each key as the assertion message, so a failure names the missing one.
        idle();
        for (String key : List.of("SKY_SYSTEM_ENV_INTERACTION_SWITCH", "SKY_SYSTEM_ENV_QUICK_DEMO_MODE",
                "SKY_SYSTEM_ENV_BOOT_START_HOME_PAGE", "SKY_SYSTEM_ENV_SLEEP_TIMER", "SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE")) {
            assertTrue(key, peer.has(ENV_CHANGED + key));
        }

        // the boot guide and safe protection answer at once, with no announcement
        assertTrue(setSwitch("SKY_SYSTEM_ENV_NEED_SHOW_BOOT_GUIDE", false));
        assertFalse(on("SKY_SYSTEM_ENV_NEED_SHOW_BOOT_GUIDE"));
        assertTrue(setSwitch("SKY_SYSTEM_ENV_NEED_SHOW_BOOT_GUIDE", true));
        assertTrue(on("SKY_SYSTEM_ENV_NEED_SHOW_BOOT_GUIDE"));
        assertTrue(setSwitch("SKY_SYSTEM_ENV_SAFE_PROTECTION_STATE", false));
        assertFalse(on("SKY_SYSTEM_ENV_SAFE_PROTECTION_STATE"));
        idle();
        // After the same idle, no announcement for the boot guide may have reached the peer.
        assertFalse(peer.has(ENV_CHANGED + "SKY_SYSTEM_ENV_NEED_SHOW_BOOT_GUIDE"));
    }

    @Test
    public void homePageSwitchOffersTheBuiltInPages() throws Exception {
        TCEnumSetData pages = (TCEnumSetData) get("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH");
        // Each page is given as package/class, and the first one is current until another is
        // chosen.
        assertEquals(List.of("com.coocaa.homeshell/com.coocaa.homeshell.CoocaaHomeShellActivity",
                "com.elraro.appstore/com.coocaa.launcher.EasyLauncherActivity"), pages.getEnumList());
        assertEquals(0, pages.getCurrentIndex());

        assertTrue(choose("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH", pages.getEnumList().get(1)));
        assertEquals(1, ((TCEnumSetData) get("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH")).getCurrentIndex());
        // Choosing the second page writes its package part to the home-page property and
        // broadcasts its class part.
        assertEquals("com.elraro.appstore", SkySystemProperties.getProperty("persist.service.homepage.pkg"));
        Intent sw = broadcasts("com.obbetia.broadcast.homepage.switch").get(0);
        assertEquals("com.coocaa.launcher.EasyLauncherActivity", sw.getStringExtra("current_homepage_cls"));

        // a page saved by an older version that is no longer offered gives way to the default
        SkyShareData.setIntSharedValue("homepage_switch_cached_version", 0);
        SkyShareData.setSharedValue("homepage_switch_pkg", "com.gone.home/com.gone.home.Main");
        // Setting the cached version to 0 makes the saved page count as one stored by an older
        // version; reInitHomepage then finds it missing from the offered pages and writes the
        // first page's package.
        TCHomePageFunction.getInstance().reInitHomepage();
        assertEquals("com.coocaa.homeshell", SkySystemProperties.getProperty("persist.service.homepage.pkg"));
    }

    @Test
    public void locationIsCleanedAndItsWeatherFetched() throws Exception {
        // none stored: the server's address is looked up and kept as province, city, district
        files.put("/weather/address.json", "{\"address\":\"中国,四川省,成都市武侯区\"}".getBytes("UTF-8"));
        // This first GET only starts the address lookup, and its answer is ignored.
        info("SKY_CFG_TV_SET_LOCATION");
        // read where it is stored: each GET of the location with none stored starts another lookup
        waitFor(() -> "四川省,成都市,武侯区".equals(execText("TC_SYSTEM_CMD_GET_ENV_CONFIG", "env_location")));
        assertEquals("四川省,成都市,武侯区", info("SKY_CFG_TV_SET_LOCATION"));
        // The weather file is in place before the new location is set, because setting the
        // location fetches the weather.
        files.put("/weather/weather.json", "{\"days\":[{\"WEnum\":\"SUNNY\",\"MaxDegree\":12,\"MinDegree\":3}]}".getBytes("UTF-8"));
        // The input comes with brackets and spaces, and it is stored without them, as the next
        // line shows.
        assertTrue(setInfo("SKY_CFG_TV_SET_LOCATION", "[广东省, 深圳市, 南山区]"));
        assertEquals("广东省,深圳市,南山区", info("SKY_CFG_TV_SET_LOCATION"));
        // The location change is also broadcast on its own, with the key in the envKey extra.
        assertEquals("SKY_CFG_TV_SET_LOCATION", broadcasts("com.elraro.system.SYS_EVN_CHANGE").get(0).getStringExtra("envKey"));

        waitFor(() -> peer.has(ENV_CHANGED + "SKY_SYSTEM_ENV_WEATHER"));
        // The weather text is condition, city, minimum and maximum, so the day with MinDegree 3
        // and MaxDegree 12 gives SUNNY, the city of the location, 3 and 12.
        assertEquals("SUNNY,深圳市,3,12", info("SKY_SYSTEM_ENV_WEATHER"));
    }

    @Test
    public void factoryResetClearsTheSettings() throws Exception {
        // Stores a TV name through the raw env command, so the reset has a value to clear.
        exec("TC_SYSTEM_CMD_SET_ENV_CONFIG", "key=tvname&value=Kitchen");
        // Turns installing from unknown sources on, so the reset's change back to 0 can be seen.
        Settings.Secure.putInt(service.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);

        // The recovery value is a query string, and its from part comes back in the start
        // broadcast.
        assertTrue(setInfo("SKY_SYSTEM_ENV_RECOVERY", "from=Factory&needUninstallApps=false"));
        // The reset runs in the background, and its finish broadcast marks the end.
        waitFor(() -> !broadcasts("com.obbetia.broadcast.recovery.finish").isEmpty());
        assertEquals("Factory", broadcasts("com.obbetia.broadcast.recovery.start").get(0).getStringExtra("from"));
        assertNull(execText("TC_SYSTEM_CMD_GET_ENV_CONFIG", "tvname"));
        // The default of 1 means an unset value keeps the wait going; only an explicit 0 ends it.
        waitFor(() -> Settings.Secure.getInt(service.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1) == 0);
    }
}

/*
 * Sends system commands to the service as the peer does, and checks the replies and side effects.
 * The commands cover environment settings, process kills, language, reset, master clear, user
 * change, time sync, backdoor switches, module registration and pushed module updates. Raw replies
 * are read through TCRetData and others as text. Side effects are read from Robolectric shadows,
 * the recording activity manager, the peer's received messages, the test server's posts and the
 * printed output. Delayed work runs by idling the main looper.
 */
package com.elraro.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import com.elraro.loader.utils.UserInfoUtils;
import com.elraro.system.data.TCRetData;
import com.elraro.system.version.ModuleVersion;
import com.elraro.tv.api.system.SkyTvSystemApi;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.util.MD5Util;
import com.obbetia.webSDK.webservice.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.Properties;

/** Issue 3: the system commands other than the settings. */
@RunWith(RobolectricTestRunner.class)
public class SystemCmdTest extends SystemTestBase {

    private static boolean ok(byte[] reply) {
        // The raw reply is parsed by TCRetData, and only its success flag is kept.
        return new TCRetData(reply).isSuccess();
    }

    @Test
    public void envConfigIsReadAndWrittenAsIs() throws Exception {
        // Setting a value gives no reply, an unknown key reads back as null, and the change sends
        // nothing to the peer.
        assertNull(exec("TC_SYSTEM_CMD_SET_ENV_CONFIG", "key=voiceReader&value=true"));
        assertEquals("true", execText("TC_SYSTEM_CMD_GET_ENV_CONFIG", "voiceReader"));
        assertNull(execText("TC_SYSTEM_CMD_GET_ENV_CONFIG", "nothing"));
        idle();
        assertTrue(peer.got.isEmpty());
    }

    @Test
    public void registeredPackagesSurviveAKill() throws Exception {
        assertTrue(ok(exec("TC_SYSTEM_CMD_REG_NOT_ALLOWED_KILLED", "com.elraro.tv")));
        // com.elraro.tv is registered as not to be killed, so of the two listed only com.other.app
        // is killed; the shadow keeps the last background package killed.
        assertTrue(ok(exec("TC_SYSTEM_CMD_KILL_PROCESSES", "proclist=com.other.app,com.elraro.tv&delay=0")));
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.other.app", ((ShadowActivityManager) shadowOf(am)).getBackgroundPackage());

        // With delay=500 the kill waits: nothing changes until the main looper moves forward 500
        // ms.
        assertTrue(ok(exec("TC_SYSTEM_CMD_KILL_PROCESSES", "proclist=com.late.app&delay=500")));
        assertEquals("com.other.app", ((ShadowActivityManager) shadowOf(am)).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("com.late.app", ((ShadowActivityManager) shadowOf(am)).getBackgroundPackage());
    }

    @Test
    @Config(shadows = RecordingActivityManager.class)
    public void languageIsSetInBothForms() throws Exception {
        // updates is static, so it is emptied before its indexes are used.
        RecordingActivityManager.updates.clear();
        assertEquals("true", execText("TC_SYSTEM_CMD_SET_LANGUAGE", "english"));
        assertEquals(Locale.ENGLISH, RecordingActivityManager.updates.get(0).locale);
        assertTrue(RecordingActivityManager.updates.get(0).userSetLocale);
        // An unknown name answers false and sends no update, which the final size of 2 confirms.
        assertEquals("false", execText("TC_SYSTEM_CMD_SET_LANGUAGE", "klingon"));
        // The language fr and country CA together give Locale.CANADA_FRENCH.
        assertEquals("true", execText("TC_SYSTEM_CMD_SET_LANGUAGE_BY_LANGUAGE_AND_COUNTRY", "{\"language\":\"fr\",\"country\":\"CA\"}"));
        assertEquals(Locale.CANADA_FRENCH, RecordingActivityManager.updates.get(1).locale);
        assertEquals(2, RecordingActivityManager.updates.size());
    }

    @Test
    public void resetSystemServiceClearsTheEnvironment() throws Exception {
        exec("TC_SYSTEM_CMD_SET_ENV_CONFIG", "key=quickDemoKey&value=true");
        // Setting this to 1 first lets the reset be seen putting it back to 0.
        Settings.Global.putInt(service.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS, 1);
        exec("TC_SYSTEM_CMD_RESET_SYSTEMSERVICE", null);
        assertNull(execText("TC_SYSTEM_CMD_GET_ENV_CONFIG", "quickDemoKey"));
        assertEquals(0, Settings.Global.getInt(service.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS));
    }

    @Test
    public void rebootWipesUserData() throws Exception {
        // the OS asks the master-clear listeners before it reboots, so the call waits for the main looper
        Thread caller = new Thread(() -> {
            try {
                exec("TC_SYSTEM_CMD_REBOOT_WIP_USERDATA", null);
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so the failure is wrapped.
                throw new RuntimeException(e);
            }
        });
        caller.start();
        waitFor(() -> !broadcasts("android.intent.action.MASTER_CLEAR_NOTIFICATION").isEmpty() && !caller.isAlive());
    }

    @Test
    public void userChangeRenewsTheSession() throws Exception {
        // The property is set only while the command runs and is cleared in finally, so later
        // tests never see it.
        System.setProperty("sky.user", "userId=42&session=s42");
        try {
            exec("com.elraro.user.user_changed", "userId=42&session=s42");
        } finally {
            System.clearProperty("sky.user");
        }
        // The new session and uid reach both the REST client and UserInfoUtils.
        assertEquals("s42", RestClient.getSession());
        assertEquals("42", UserInfoUtils.getUid());
        assertEquals("s42", UserInfoUtils.getSession());
    }

    @Test
    public void systemTimeIsTakenFromTheWeb() throws Exception {
        // The date is served by the test server. After the sync the default zone is the built-in
        // one, the update flag is 0 and the peer gets a SYSTEM_TIME change notice.
        files.put("/weather/date.json", "{\"date\":\"2030-01-02 03:04:05\"}".getBytes("UTF-8"));
        exec("TC_SYSTEM_CMD_SYNC_WEBSERVICE_SYSTEM_TIME", null);
        assertEquals("Asia/Shanghai", java.util.TimeZone.getDefault().getID());
        assertEquals(0, SkyTvSystemApi.getTimeUpdateFlag());
        idle();
        assertTrue(peer.has("TC_SYSTEM_BROADCAST_NOTIFY_ENV_CHANCHED SYSTEM_TIME"));

        // a zone set in the product settings is used instead
        Properties zone = new Properties();
        // CURRENT_SERVER is copied into the new settings so that the sync still reaches the same
        // server.
        zone.setProperty("CURRENT_SERVER", SkyGeneralProperties.getProperty("CURRENT_SERVER"));
        zone.setProperty("TIME_ZONE", "Europe/Paris");
        useSettings(File.createTempFile("general", ".properties"), zone);
        exec("TC_SYSTEM_CMD_SYNC_WEBSERVICE_SYSTEM_TIME", null);
        assertEquals("Europe/Paris", java.util.TimeZone.getDefault().getID());
    }

    @Test
    public void backdoorValuesComeFromTheLocalTable() throws Exception {
        assertEquals("true", execText("TC_SYSTEM_CMD_GET_BACKDOOR_VALUE", "com.elraro.tv.openepg.kuyun:kuyun_main"));
        // A name in the local table gives its stored value, and any other name answers unknown.
        assertEquals("unknown", execText("TC_SYSTEM_CMD_GET_BACKDOOR_VALUE", "no.such:switch"));
    }

    @Test
    public void moduleRegistrationIsPostedToTheServer() throws Exception {
        assertEquals("true", execText("LOADERSERVICE_CMD_REG_UPGRADE_PACKAGE",
                "MODULE_TYPE=MODULE&MODULE_NAME=com.elraro.demo&MODULE_VERSION=5"));
        // The version is recorded locally, and the post to the server is checked next.
        assertEquals(5, ModuleVersion.getInstance().getModuleVersion("com.elraro.demo"));
        String post;
        synchronized (posts) { // other threads of the program post too
            post = posts.stream().filter(p -> p.contains("com.elraro.demo")).findFirst().orElse("");
        }
        // Each recorded post starts with the request path followed by a space.
        assertTrue(post, post.startsWith("/Framework/tvos/index.php?_r=base/upgrade/upgradeAction/SubmitInfo "));
        assertTrue(post, post.contains("com.elraro.demo") && post.contains("soft_type=module"));
    }

    @Test
    public void pushedBackdoorDatabaseIsInstalled() throws Exception {
        File db = File.createTempFile("backdoor", ".db");
        // The empty temp file is removed so that SQLite creates a new database at that path.
        db.delete();
        SQLiteDatabase online = SQLiteDatabase.openOrCreateDatabase(db, null);
        // The name key uses ON CONFLICT REPLACE. The pushed table's false is expected to replace
        // the local true for kuyun_main, as the reads after the push check.
        online.execSQL("CREATE TABLE online_backdoor_table (name text PRIMARY KEY ON CONFLICT REPLACE, value text)");
        online.execSQL("INSERT INTO online_backdoor_table VALUES ('com.elraro.tv.openepg.kuyun:kuyun_main', 'false')");
        online.execSQL("INSERT INTO online_backdoor_table VALUES ('new:switch', 'on')");
        online.close();
        files.put("/files/backdoor.db", Files.readAllBytes(db.toPath()));
        // The MD5 is taken from the written file so the downloaded copy passes the check, and the
        // URL points at the test server's port.
        String push = "{\"bag_name\":\"backdoor_db\",\"module_version\":\"3\",\"md5\":\"" + MD5Util.getFileMD5String(db)
                + "\",\"download_url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/files/backdoor.db\"}";

        exec("SKY_MODULE_UPGRADE", push);
        assertEquals("false", execText("TC_SYSTEM_CMD_GET_BACKDOOR_VALUE", "com.elraro.tv.openepg.kuyun:kuyun_main"));
        assertEquals("on", execText("TC_SYSTEM_CMD_GET_BACKDOOR_VALUE", "new:switch"));
        assertEquals(3, ModuleVersion.getInstance().getModuleVersion("backdoor_db"));
        idle();
        // After idle, the peer holds the backdoor-changed notice.
        assertTrue(peer.has("TC_SYSTEM_BROADCAST_NOTIFY_BACKDOOR_CHANCHED "));
    }

    @Test
    public void pushedAdUpdateIsSentToTheAdService() throws Exception {
        // The ad package is not installed here; it is forwarded to the ad service as
        // TC_SYSTEM_CMD_PUSH_UPDATE_AD with the URL percent-encoded. That service is not in this
        // process, so the printed trace is the only record.
        exec("SKY_MODULE_UPGRADE", "{\"bag_name\":\"com.elraro.ad\",\"module_version\":\"9\",\"md5\":\"abc\",\"download_url\":\"http://ads/ad.zip\"}");
        assertTrue(printed().contains("-> com.elraro.ad/com.elraro.ad.AdService (not in this process, no reply) cmd=TC_SYSTEM_CMD_PUSH_UPDATE_AD"
                + " body=packageName=com.elraro.ad&version=9&downloadUrl=http%3A%2F%2Fads%2Fad.zip&md5=abc"));
    }
}

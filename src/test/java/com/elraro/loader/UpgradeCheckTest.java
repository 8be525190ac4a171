/*
 * Serves an upgrade answer, starts the program, and checks what follows: which checks reach
 * /upgrade/info.json, which dialog or page is started, what the program sends on the bus, and what
 * reaches ShadowRecoverySystem. Each test waits with await on counts of logged requests or on bus
 * messages, because the checks and downloads run in the background. Name order puts
 * forceDownloadsSilently before the repair test.
 */
package com.elraro.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.obbetia.framework.skysdk.push.SkyPushHelper;
import com.elraro.loader.SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Upgrade checks and what follows them by handler type. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecoverySystem.class)
// the repair test runs last: its background check may still be installing when it ends
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpgradeCheckTest extends LoaderTestBase {
	/**
	 * answer() writes this file, so every upgrade check shows up in requests under this prefix.
	 */
	private static final String INFO = "/upgrade/info.json";

	@Test
	public void checksAtStartOnPushAndOnCmd_noUpgradeGoesIdle() throws Exception {
		// A null handler flag; the dialog shown is then expected to carry handler type COMMON and
		// the answer's "fixes" description.
		answer(domain(bytes(1000, 1), null));
		start();
		await("upgrade dialog after the start-up check", () -> !started(true).isEmpty());
		LoaderParams shown = params(started(true).get(0));
		assertEquals(LoaderViewStatus.NEW, shown.viewType);
		assertEquals(LoaderParams.UpdateHandlerType.COMMON, shown.handlerType);
		assertEquals("fixes", shown.description);
		// The first check's query is expected to carry the device's chip value and its current
		// version.
		String query = requests.stream().filter(r -> r.startsWith(INFO)).findFirst().get();
		assertTrue(query, query.contains("core_chip=M100") && query.contains("CurVersion="));
		assertEquals("true", new String(exec(SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_HAS_UPGRADE.toString(), (byte[]) null)));

		// The count is taken before each trigger, so await only passes on a new request caused by
		// that trigger.
		int n = count(INFO);
		exec("SKY_SYSTEM_UPGRADE", (byte[]) null);
		await("check on SKY_SYSTEM_UPGRADE", () -> count(INFO) > n);
		int m = count(INFO);
		// The push cmd carries surrounding spaces, and a check is still expected.
		SkyPushHelper.deliver("{\"cmd\":\" sys_upgrade \"}");
		await("check on the push message", () -> count(INFO) > m);

		// The answer is replaced with one without data; the forced check must then bring the UI to
		// IDLE and clear the pending upgrade.
		answer(null);
		exec(SkyLoaderServiceCmdEnum.CMD_CHECK_UPGRADE.toString(), Boolean.TRUE);
		await("IDLE after an answer without upgrade", () -> viewType() == LoaderViewStatus.IDLE);
		assertEquals("false", new String(exec(SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_HAS_UPGRADE.toString(), (byte[]) null)));
	}

	@Test
	public void checksWhenWanComesBack() throws Exception {
		answer(null);
		start();
		// The network is first taken down and the DISCONNECT bus message awaited, so the later
		// CONNECTED broadcast is a real change back.
		NetworkInfo down = setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, down));
		await("network down", () -> peer.got.stream().anyMatch(s -> s.startsWith("TC_NETWORK_BROADCAST_NET_CONNECTE_STATE_CHANGED") && s.contains("DISCONNECT")));
		int n = count(INFO);
		NetworkInfo up = setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up));
		await("check when WAN is up", () -> count(INFO) > n);
	}

	@Test
	public void repairOpensUpgradePageDownloadsAndInstalls() throws Exception {
		// 1 << 20 is 1,048,576 bytes, large enough for the download to take several reads.
		byte[] pkg = bytes(1 << 20, 2);
		// With this handler flag the program is expected to open the upgrade page, download, hand
		// the file to recovery and report the install, with no click.
		answer(domain(pkg, "10002"));
		start();
		await("package handed to recovery", () -> !ShadowRecoverySystem.installed.isEmpty());
		File file = new File(otaDir, "update.zip");
		assertEquals(file.getPath(), ShadowRecoverySystem.installed.get(0));
		assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
		assertTrue("upgrade page opened", !started(false).isEmpty());
		assertTrue(peer.got.toString(), peer.got.contains("CMD_START_INSTALL ota"));
		// The callback request is logged with its query, which is expected to hold type=3 and
		// resule_code=0 as the program spells it.
		await("install callback to the server", () -> count("/upgrade/callback.json") > 0);
		String callback = requests.stream().filter(r -> r.startsWith("/upgrade/callback.json")).findFirst().get();
		assertTrue(callback, callback.contains("type=3") && callback.contains("resule_code=0"));
	}

	@Test
	public void forceDownloadsSilently() throws Exception {
		byte[] pkg = bytes(1 << 20, 3);
		// With this handler flag the package is expected to download with no dialog or page, no
		// progress other than -1 on the bus, no pending upgrade and no install.
		answer(domain(pkg, "10000"));
		start();
		await("package checked (callback sent)", () -> count("/upgrade/callback.json") > 0);
		assertArrayEquals(pkg, Files.readAllBytes(new File(otaDir, "update.zip").toPath()));
		assertTrue("no dialog or page", activities.isEmpty());
		assertTrue(peer.got.toString(), peer.got.stream()
				.noneMatch(s -> s.startsWith("LOADERSERVICE_CMD_DOWNLOAD_PERCENT_BROADCAST") && !s.endsWith("precent=-1")));
		assertEquals("false", new String(exec(SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_HAS_UPGRADE.toString(), (byte[]) null)));
		assertTrue(ShadowRecoverySystem.installed.isEmpty());
	}
}

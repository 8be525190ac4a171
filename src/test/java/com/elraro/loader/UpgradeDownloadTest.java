/*
 * Drives download, MD5 check and install through bus commands and broadcasts, and checks the files
 * written under the OTA folder, the Range requests logged by the server, toasts, and the paths
 * handed to ShadowRecoverySystem. Clicks are sent as CMD_CLICK_BUTTON with the view status being
 * clicked, and each stage is awaited because the download runs in the background.
 */
package com.elraro.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.elraro.loader.SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum;
import com.elraro.system.R;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Download, check and install of a system package. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecoverySystem.class)
public class UpgradeDownloadTest extends LoaderTestBase {
	private static final String CLICK = SkyLoaderServiceCmdEnum.CMD_CLICK_BUTTON.toString();

	private boolean installDialogShown() {
		// True once any upgrade dialog started so far carries INSTALL as its view status, which
		// follows a finished download that passed the MD5 check.
		return started(true).stream().anyMatch(i -> params(i).viewType == LoaderViewStatus.INSTALL);
	}

	@Test
	public void clickNewDownloadsWithProgressThenClickInstall() throws Exception {
		byte[] pkg = bytes(1 << 20, 11);
		answer(domain(pkg, null));
		start();
		await("upgrade dialog", () -> !started(true).isEmpty());
		// Clicking NEW on the dialog starts the download.
		exec(CLICK, LoaderViewStatus.NEW);
		await("install dialog after download and MD5 check", this::installDialogShown);
		File file = new File(otaDir, "update.zip");
		assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
		assertTrue(peer.got.toString(), peer.got.contains("LOADERSERVICE_CMD_DOWNLOAD_PERCENT_BROADCAST precent=100"));
		// the finished download is reported once
		assertEquals(peer.got.toString(), 1, peer.got.stream().filter("LOADERSERVICE_CMD_DOWNLOAD_PERCENT_BROADCAST precent=-1"::equals).count());
		assertEquals("-1", new String(exec(SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_GET_DOWNLOAD_PERCENT.toString(), (byte[]) null)));

		// Clicking INSTALL hands the checked file to recovery.
		exec(CLICK, LoaderViewStatus.INSTALL);
		await("package handed to recovery", () -> !ShadowRecoverySystem.installed.isEmpty());
		assertEquals(file.getPath(), ShadowRecoverySystem.installed.get(0));
		assertTrue(peer.got.toString(), peer.got.contains("CMD_START_INSTALL ota"));
	}

	@Test
	public void resumesTmpThenWrongMd5WipesAndDownloadsAgain() throws Exception {
		byte[] pkg = bytes(1 << 20, 12);
		answer(domain(pkg, null));
		otaDir.mkdirs();
		// a partial download whose bytes do not belong to the package
		Files.write(new File(otaDir, "update.zip.tmp").toPath(), bytes(300_000, 99));
		start();
		await("install dialog", this::installDialogShown);
		// The download is expected to resume at the partial file's length, then after the MD5
		// mismatch start again from byte 0 and end with the right package.
		assertTrue(requests.toString(), requests.contains(PKG_PATH + " bytes=300000-"));
		assertTrue(requests.toString(), requests.contains(PKG_PATH + " bytes=0-"));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.check_ota_md5_error)));
		assertArrayEquals(pkg, Files.readAllBytes(new File(otaDir, "update.zip").toPath()));

		// a newer version is offered: the downloaded package is dropped
		UpgradeDomain newer = domain(bytes(1000, 14), null);
		newer.final_version++;
		answer(newer);
		exec(SkyLoaderServiceCmdEnum.CMD_CHECK_UPGRADE.toString(), Boolean.TRUE);
		await("newer version noticed", () -> ShadowToast.showedToast(app.getString(R.string.detect_new_system_version)));
		assertFalse(new File(otaDir, "update.zip").exists());
	}

	@Test
	public void localPackageGoesToRecovery() throws Exception {
		// No answer() is written here, so upgrade checks get 404 from the server.
		start();
		exec(SkyLoaderServiceCmdEnum.CMD_ENTER_INSTALL_PROCESS.toString(), "/mnt/sda1/dir/update.zip");
		await("package handed to recovery", () -> !ShadowRecoverySystem.installed.isEmpty());
		// The /mnt/sda1 prefix of the given path is expected to reach recovery as /udisk.
		assertEquals("/udisk/dir/update.zip", ShadowRecoverySystem.installed.get(0));
		assertTrue(peer.got.toString(), peer.got.contains("CMD_START_INSTALL local"));
	}

	@Test
	public void usbDiskMountedTakesWaitingDownloadAndRemovalInterrupts() throws Exception {
		File disks = tmp.newFolder("disks");
		// The disks root is a JVM-wide system property, so it is cleared in finally whatever the
		// outcome.
		System.setProperty("tcplatform.disks", disks.getPath());
		try {
			// Set before start() so it goes into the written settings.
			props.setProperty("OTA_PATH", "/proc/skyota"); // internal storage without room
			byte[] pkg = bytes(200_000, 13);
			answer(domain(pkg, null));
			start();
			await("upgrade dialog", () -> !started(true).isEmpty());
			exec(CLICK, LoaderViewStatus.NEW);
			// With no room, clicking NEW gives the storage toast and the download waits.
			assertTrue(ShadowToast.showedToast(app.getString(R.string.storage_not_enough)));

			File usb = new File(disks, "usb1");
			usb.mkdirs();
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + usb.getPath())));
			await("install dialog after download to the disk", this::installDialogShown);
			// The OTA path is expected to be recreated beneath the mounted disk's root.
			assertArrayEquals(pkg, Files.readAllBytes(new File(usb, "proc/skyota/update.zip").toPath()));

			// Removing the disk after the download is expected to give the interrupted-upgrade
			// toast.
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file://" + usb.getPath())));
			pump();
			assertTrue(ShadowToast.showedToast(app.getString(R.string.upgrade_interrup)));
		} finally {
			System.clearProperty("tcplatform.disks");
		}
	}
}

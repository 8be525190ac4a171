/*
 * Drives the loader's upgrade prompt through its service commands: a version is offered, the
 * loader starts and its dialog is awaited, and then the test checks the status queries, the limit
 * on postponing and the commands that open the upgrade page. The helper checkFromUi runs a check
 * the way the UI does. It lets the dialog land before the caller counts dialog starts.
 */
package com.elraro.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbetia.framework.skysdk.message.MessageManager;
import com.elraro.loader.SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Commands of the upgrade UI: postponing, showing the page, status queries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecoverySystem.class)
public class UpgradeUiCmdTest extends LoaderTestBase {

	private void checkFromUi() throws Exception {
		exec(SkyLoaderServiceCmdEnum.CMD_CHECK_UPGRADE.toString(), Boolean.TRUE);
		// The view status turning NEW only shows that the check was answered. Any dialog is
		// started after that, so the sleep and pump must come before the count.
		await("check answered", () -> viewType() == LoaderViewStatus.NEW);
		Thread.sleep(300); // the dialog, if any, follows the status
		pump();
	}

	@Test
	public void delayPromptStopsDialogAfterTwoAndUiCommandsAnswer() throws Exception {
		UpgradeDomain offered = domain(bytes(1000, 21), null);
		offered.tc_version = 5;
		answer(offered);
		start();
		await("upgrade dialog", () -> !started(true).isEmpty());

		LoaderParams values = uiValues();
		assertEquals(LoaderViewStatus.NEW, values.viewType);
		assertEquals("2026-01-01", values.releaseTime);
		assertEquals("true", new String(exec(SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_HAS_UPGRADE.toString(), (byte[]) null)));
		// Nothing is downloading yet, so the percent reply is expected to be -1.
		assertEquals("-1", new String(exec(SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_GET_DOWNLOAD_PERCENT.toString(), (byte[]) null)));

		exec(SkyLoaderServiceCmdEnum.CMD_DELAY_PROMPT.toString(), LoaderViewStatus.NEW);
		// Postponing is expected to leave an entry in the message centre; the delete returns true
		// only if that entry exists.
		assertTrue("message-centre entry", MessageManager.deleteMessageByID(app, "21150826", "com.elraro.setting", "201508261043"));
		int shown = started(true).size();
		// After one postpone the next check still brings the dialog back, so exactly one more
		// start is counted.
		checkFromUi();
		assertEquals("shown again after one delay", shown + 1, started(true).size());
		exec(SkyLoaderServiceCmdEnum.CMD_DELAY_PROMPT.toString(), LoaderViewStatus.NEW);
		// After a second postpone of the same version, the check gets its answer but no dialog
		// follows.
		checkFromUi();
		assertEquals("not shown after two delays", shown + 1, started(true).size());
		UpgradeDomain newer = domain(bytes(1000, 22), null);
		// Raising final_version makes this offer a newer version, so the two postpones no longer
		// hold it back.
		newer.final_version++;
		answer(newer);
		checkFromUi();
		assertEquals("a newer version is shown", shown + 2, started(true).size());

		// These two commands open the upgrade page directly, and the second start is expected in
		// the CHECK view.
		exec("show_upgrade_main_view", (byte[]) null);
		exec(SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_SHOW_ONLINE_UPGRADE_DIALOG.toString(), (byte[]) null);
		assertEquals(2, started(false).size());
		assertEquals(LoaderViewStatus.CHECK, params(started(false).get(1)).viewType);
	}
}

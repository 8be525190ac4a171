/*
 * Handles upgrade-loader commands for the dispatch chain. It matches the command name, decodes the
 * body where needed, and calls UpgradeManager, LoaderUIImpl or UpgradeUtils. Reply bytes are
 * returned only for the percent, has-upgrade and UI-values queries. Every recognized command is
 * claimed even when there is no reply data, so handlers after this one never see it.
 */
package com.elraro.system.cmdhandler;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.SkyLoaderServiceDefs;
import com.elraro.loader.mananger.UpgradeManager;
import com.elraro.loader.ui.LoaderUIImpl;
import com.elraro.loader.utils.LLog;
import com.elraro.loader.utils.UpgradeUtils;
import com.elraro.system.utils.SysLog;

public class LoaderCmdHandler extends TCBaseCmdHandler {

	public LoaderCmdHandler() {
		super("LoaderCmdHandler");
	}

	@Override
	public CmdHandlerRet processCmd(String fromtarget, String cmd, byte[] body) {
		byte[] retBytes = null;
		// Defaults to claimed; only the final else clears it, for unknown commands.
		boolean isProcess = true;
		SysLog.info("|||receive cmd=" + cmd + " from=" + fromtarget);
		// Both this literal name and the online-upgrade dialog command open the main view in its
		// CHECK state.
		if("show_upgrade_main_view".equals(cmd)){
			
			startMainView(body);
		} else if(SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_SHOW_ONLINE_UPGRADE_DIALOG.toString().equals(cmd)){
			startMainView(body);
		} else if (SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_GET_DOWNLOAD_PERCENT.toString().equals(cmd)) {
			retBytes = getDownloadPrecent();
		} else if (SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_HAS_UPGRADE.toString().equals(cmd)) {
			retBytes = getDownloadStatus();
		} else if (SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_CHECK_UPGRADE.toString().equals(cmd)) {
			Boolean resBool = SkyObjectByteSerialzie.toObject(body, Boolean.class);
			// A body that decodes to null counts as false.
			UpgradeManager.getInstance().checkUpgrade(resBool == null ? false : resBool);
		} else if (SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_CLICK_BUTTON.toString().equals(cmd)) {
			handleClick(body);
		} else if (SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_DELAY_PROMPT.toString().equals(cmd)) {
			LoaderViewStatus toastEnum = SkyObjectByteSerialzie.toObject(body, LoaderViewStatus.class);
			// A null decode result falls back to the NEW status.
			UpgradeManager.getInstance().delay(toastEnum == null ? LoaderViewStatus.NEW: toastEnum);
		} else if (SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_GET_UI_VALUES.toString().equals(cmd)){
			LoaderParams params = UpgradeManager.getInstance().getLoaderParams();
			// Replies with the params' toString text, encoded in the platform default charset,
			// unlike the serialized percent reply.
			retBytes = params.toString().getBytes();
		} else if(SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_ENTER_INSTALL_PROCESS.toString().equals(cmd)){
			UpgradeUtils.startUpgrade(body);
		} else {
			isProcess = false;
		}
		return new CmdHandlerRet(isProcess, retBytes);
	}

	private byte[] getDownloadStatus() {
		boolean hasUpgrade = UpgradeManager.getInstance().hasUpgrade();
		LLog.i("CmdHandler, getDownloadStatus = " + hasUpgrade);
		// Replies with the text true or false, not a serialized Boolean.
		return Boolean.toString(hasUpgrade).getBytes();
	}

	private byte[] getDownloadPrecent() {
		boolean hasUpgrade = UpgradeManager.getInstance().hasUpgrade();
		// -1 marks that no upgrade is pending. For example, no upgrade yields a serialized -1,
		// while an upgrade at 40 percent yields 40.
		int precent = -1;
		if (hasUpgrade)
			precent = UpgradeManager.getInstance().getDownloadPercent();
		LLog.i("CmdHandler, getDownloadPrecent = " + precent);
		return SkyObjectByteSerialzie.toBytes(precent);
	}

	/**
	 * The body is unused, and the view always opens in CHECK.
	 */
	private void startMainView(byte[] body) {
		LoaderUIImpl.showUpgrade(LoaderViewStatus.CHECK);
	}

	private void handleClick(byte[] body) {
		LoaderViewStatus viewStatus = SkyObjectByteSerialzie.toObject(body, LoaderViewStatus.class);
		LLog.i("onClick, viewType = " + viewStatus);
		if (viewStatus == null) {
			LLog.e("handleClick, viewStatus is null");
			return;
		}
		switch (viewStatus) {
		// NEW and REDOWNLOAD do the same thing: they set the user-operate sign and then prepare
		// the download. Statuses without a case are ignored.
		case NEW:
			UpgradeManager.getInstance().setUserOprateSign();
			UpgradeManager.getInstance().prepareDownload();
			break;
		case REDOWNLOAD:
			UpgradeManager.getInstance().setUserOprateSign();
			UpgradeManager.getInstance().prepareDownload();
			break;
		case INSTALL:
			UpgradeManager.getInstance().install();
			break;
		case DIALOG:
			UpgradeManager.getInstance().jumpUpgradeUI();
			break;
		default:
			break;
		}
	}

}

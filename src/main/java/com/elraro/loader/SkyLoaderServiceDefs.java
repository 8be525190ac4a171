/*
 * Groups enums that name loader-service commands, the keys of the package-registration payload and
 * the registrable module types; they hold names only, with no values or behavior.
 */
package com.elraro.loader;

/**
 * Command names and data keys of the loader service. Each constant's name is its wire form.
 */
public class SkyLoaderServiceDefs {

	/**
	 * Peers match these by name, so renaming a constant breaks any peer that still uses the old
	 * name.
	 */
	public enum SkyLoaderServiceCmdEnum {
		LOADERSERVICE_CMD_SHOW_ONLINE_UPGRADE_DIALOG,
		LOADERSERVICE_CMD_GET_DOWNLOAD_PERCENT,
		LOADERSERVICE_CMD_HAS_UPGRADE,
		LOADERSERVICE_CMD_DOWNLOAD_PERCENT_BROADCAST,
		LOADERSERVICE_CMD_REG_UPGRADE_PACKAGE,
		CMD_CHECK_UPGRADE,
		CMD_CLICK_BUTTON,
		CMD_DELAY_PROMPT,
		CMD_GET_UI_VALUES,
		CMD_ENTER_INSTALL_PROCESS,
		CMD_UPDATE_ACTIVITY,
		CMD_START_INSTALL
	}

	/** SkyData keys of LOADERSERVICE_CMD_REG_UPGRADE_PACKAGE. */
	public enum LoaderKeys {
		MODULE_TYPE, MODULE_NAME, MODULE_VERSION
	}

	/** Module types registered for upgrade. */
	public enum LoaderModule {
		MODULE
	}
}

/*
 * Holds the command name strings that the volume and setting handlers register their functions
 * under and that incoming commands are matched against.
 */
package com.elraro.uiservice.cmdHandler;

public class UICmdDefine {
	public static final String CMD_SET_VOLUME = "SYSTEM_CMD_SET_VOLUME";
	public static final String CMD_SET_MUTE = "SYSTEM_CMD_SET_MUTE";
	public static final String CMD_CHANGE_VOLUME = "SYSTEM_CMD_CHANGE_VOLUME";
	public static final String CMD_SET_CONFIG_WITH_MINITTOAST = "SYSTEM_CMD_SET_CONFIG_WITH_MINITTOAST";
	public static final String CMD_ON_RELEASE_FINISH_BEFORE_SUSPEND = "SYSTEM_CMD_ON_RELEASE_FINISH_BEFORE_SUSPEND";
}

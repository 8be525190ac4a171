/*
 * Registers three volume commands that decode their byte content and forward it to the
 * VolumeControl singleton; each ignores null content. Set and change read named fields through
 * SkyData, while mute reads plain text.
 */
package com.elraro.uiservice.cmdHandler;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.uiservice.eventhandler.control.VolumeControl;

public class VolumeCmdHandler extends BaseCmdHandler {
	public VolumeCmdHandler() {
		addFunction(UICmdDefine.CMD_SET_VOLUME, new BaseCmdFunction() {
			@Override
			public void handle(byte[] content) {
				if (content != null) {
					SkyData params = new SkyData(content);
					boolean showUI = params.getBoolean("showui");
					int volume = params.getInt("volume");
					boolean muteMode = params.getBoolean("mutemode");
					boolean isMute = params.getBoolean("ismute");
					SkyLogger.d("SUS", "showui=" + showUI + ", volume="
							+ volume + ", muteMode=" + muteMode + ", isMute="
							+ isMute);

					// In mute mode only the mute flag is applied and the volume and showui values
					// are ignored; otherwise the volume is set and the mute flag is ignored.
					if (muteMode)
						VolumeControl.getInstance().handleMute(isMute);
					else
						VolumeControl.getInstance().handleSetVolume(volume, showUI);
				}
			}
		});

		addFunction(UICmdDefine.CMD_SET_MUTE, new BaseCmdFunction() {
			@Override
			public void handle(byte[] content) {
				if (content != null) {
					// Content is plain text decoded with the platform default charset; only "true"
					// in any letter case gives true, and anything else, such as "1", gives false.
					boolean muteMode = Boolean.parseBoolean(new String(content));
					SkyLogger.d("SUS", "handle cmd setMute="
							+ muteMode);
					VolumeControl.getInstance().handleMute(muteMode);
				}
			}
		});

		addFunction(UICmdDefine.CMD_CHANGE_VOLUME, new BaseCmdFunction() {
			@Override
			public void handle(byte[] content) {
				if (content != null) {
					SkyData bd = new SkyData(content);
					boolean isAdd = bd.getBoolean("isAdd");
					// Default used when reading step throws; e.g. a change command that carries
					// only isAdd moves the volume by 5.
					int step = 5;
					try {
						step = bd.getInt("step");
					} catch (Exception e) {
						SkyLogger
								.w("SUS", "change volume not specified the step !!");
					}

					SkyLogger.d("SUS", "isAdd=" + isAdd
							+ ", step=" + step);

					VolumeControl.getInstance().handleChangeVolume(step, isAdd);
				}
			}
		});
	}
}

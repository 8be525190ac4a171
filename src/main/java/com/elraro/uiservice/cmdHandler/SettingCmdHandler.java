/*
 * Registers two setting commands. The config command decodes its bytes into a setting object and
 * derives a display value from the object's subtype. It applies the object through the system
 * service, then shows a short toast that pairs the setting's label with its value. Both are looked
 * up as string resources of the setting app and cached in textResMap. The release command forwards
 * the decoded text to the suspend handler.
 */
package com.elraro.uiservice.cmdHandler;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.SkyConfigDefs;
import com.elraro.uiservice.eventhandler.SuspendHandler;

import java.util.HashMap;
import java.util.Map;

public class SettingCmdHandler extends BaseCmdHandler {
	/**
	 * Resolved labels keyed by resource name; only successful lookups are stored, so a missing
	 * name is looked up again on every call.
	 */
	public Map<String, String> textResMap = new HashMap<String, String>();

	public SettingCmdHandler() {
		addFunction(UICmdDefine.CMD_SET_CONFIG_WITH_MINITTOAST,
				new BaseCmdFunction() {
					@Override
					public void handle(byte[] content) {
						if (content != null) {
							SkyLogger.d(
									"SUS",
									"before createSetData");
							TCSetData tcSetData = TCSetDataFactory
									.createSetData(content);
							if (tcSetData == null) {
								SkyLogger.e("SUS", "createSetData null !");
								return;
							}

							SkyLogger.d(
									"SUS",
									"after createSetData");
							// Stays empty for info data not named TVNAME and for unsupported
							// types, but the data is still applied and a toast is still shown.
							String newVal = "";
							String configName = tcSetData.getName();

							SkyLogger.d(
									"SUS",
									"configName == " + configName);
							if (tcSetData instanceof TCEnumSetData) {
								newVal = ((TCEnumSetData) tcSetData)
										.getCurrent();
							} else if (tcSetData instanceof TCSwitchSetData) {
								if (((TCSwitchSetData) tcSetData).isOn()) {
									// A switch is shown as the string form of the on or off mode
									// constant, which is then looked up as a resource name.
									newVal = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE
											.toString();
								} else {
									newVal = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE
											.toString();
								}
							} else if (tcSetData instanceof TCRangeSetData) {
								// A range value becomes its decimal text, e.g. 30 gives "30"; if
								// no resource has that name, the toast shows the number itself.
								newVal = ""
										+ ((TCRangeSetData) tcSetData)
												.getCurrent();

							} else if (tcSetData instanceof TCInfoSetData) {
								if (configName
										.equals("TVNAME")) {
									newVal = ((TCInfoSetData) tcSetData)
											.getCurrent();
								}
							} else {
								SkyLogger.d(
										"SUS",
										"not supported setData");
							}

							TCSystemService.getInstance(SkyContext.getListener())
									.setData(tcSetData);

							
							Toast.makeText(
											SkyContext.context,
											getTextFromSettingApp(configName)
													+ " : "
													+ getTextFromSettingApp(newVal),
											Toast.LENGTH_SHORT).show();
						}

					}
				});
		
		// The content is decoded with the platform default charset and passed on as the release
		// location; no content passes null.
		addFunction(UICmdDefine.CMD_ON_RELEASE_FINISH_BEFORE_SUSPEND, new BaseCmdFunction() {

			@Override
			public void handle(byte[] content) {
				String where = content == null ? null : new String(content);
				SuspendHandler.getInstance().onReleaseFinish(where);
			}
			
		});
		
	}

	/**
	 * Looks a name up as a string resource of the setting package, checking the cache first. If
	 * the package manager is missing, the package isn't found or the lookup throws, the name
	 * itself is returned unchanged.
	 */
	private String getTextFromSettingApp(String tcResStr) {
		String setting_pkg = "com.elraro.setting";
		String returnStr = textResMap.get(tcResStr);
		if (returnStr == null) {
			PackageManager pm = SkyContext.context
					.getPackageManager();
			if (pm != null) {
				try {
					Resources resources = pm
							.getResourcesForApplication(setting_pkg);
					int stringId = resources.getIdentifier(tcResStr, "string",
							setting_pkg);
					returnStr = resources.getString(stringId);
				} catch (PackageManager.NameNotFoundException e) {
					SkyLogger
							.w("SUS", "Counld get String from Setting app >>"
									+ tcResStr + "<<");
				} catch (Exception e){
					SkyLogger
							.w("SUS", "Counld get String from Setting app >>"
									+ tcResStr + "<<");
				}
			} 
			if (returnStr != null) {
				textResMap.put(tcResStr, returnStr);
			}
		}
		return returnStr != null ? returnStr : tcResStr;
	}
}

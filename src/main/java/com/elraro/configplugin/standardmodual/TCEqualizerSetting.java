/*
 * Exposes the TV's five equalizer bands (100 Hz, 500 Hz, 1 kHz, 3 kHz, 10 kHz) as named get/set
 * config functions over a TCBaseSoundSets fetched from TCPlatManager when the object is built.
 * init registers one function per band under this module's type; none exist until init runs. Each
 * getter reads its band and wraps it with the bounds 0 and 100. Each setter clamps the incoming
 * value to 0–100, switches the sound mode to user through setSoundUserMode, then writes the band.
 * setSoundUserMode saves every band and three effect flags before changing mode and writes them
 * back after it.
 */
package com.elraro.configplugin.standardmodual;

import android.content.Context;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.configplugin.constant.ConfigConstant;
import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.plugins.platform.config.TCBaseSoundSets;
import com.elraro.plugins.platform.config.TCPlatformDefs;
import com.elraro.system.plugin.Modual;

public class TCEqualizerSetting extends TCBaseSetting
{
    /**
     * Shared instance, created on the first getInstance call with that call's Context; Contexts
     * passed on later calls are ignored.
     */
    private static TCEqualizerSetting instance = null;
    /**
     * Fetched once in the constructor; when null, getters report -1 and setters write nothing, yet
     * still return RET2.
     */
    TCBaseSoundSets soundSets = null;
    
    public static TCEqualizerSetting getInstance(Context c) {
        if (instance == null)
        {
            instance = new TCEqualizerSetting(c);
        }
        return instance;
    }

    public TCEqualizerSetting(Context c) {
        super(c);
        // The type is set before the sound sets are fetched; the functions registered later in
        // init hang under this type.
        setType("SKY_CFG_TV_EQUALIZER_SETTING");
		soundSets = TCPlatManager.getInstance().getSoundSets();
    }

	@Override
	public void init() 
	{
		// The five registrations below follow one pattern and differ only in the band getter and
		// setter they call.
		regFunction("SKY_CFG_TV_EQUALIZER_100HZ", 
				new Modual.ModualFunction(true) {
			
			@Override
			public SkyPluginParam getConfig() {
				// -1 stands for "no sound sets"; it lies outside the 0–100 bounds handed to
				// getRangeSkyData alongside it.
				int curValue = -1;
				if (soundSets != null) 
				{
					curValue = soundSets.getEqBand100HZ();
				}
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_100HZ::getConfig::curValue = "+curValue);
				SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
				return sd;
			}

			@Override
			public SkyPluginParam setConfig(SkyPluginParam pm) {
				int value = pm.get(ConfigConstant.CURRENTVAL, Integer.class);
				
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_100HZ::setConfig::value = "+value);
				// Out-of-range input is clamped rather than rejected, e.g. 130 is written as 100,
				// -5 as 0, and 42 is kept.
				if (value<0){
					value = 0;
				}else if (value > 100) {
					value = 100;
				}
				// The mode switch runs before the band write, so the new value is written after
				// setSoundUserMode's restore step and is not overwritten by it; the result is only
				// logged.
				Boolean isUserMode = setSoundUserMode();
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_100HZ::setConfig::isUserMode = "+isUserMode);
				
				if (soundSets != null) 
				{
					soundSets.setEqBand100HZ(value);
					
				}
				
				// The same result is returned whether or not the mode changed or a band was
				// written.
				return ConfigConstant.RET2;
			}
		});
		
		// Same steps as the 100 Hz function, for the 500 Hz band.
		regFunction("SKY_CFG_TV_EQUALIZER_500HZ", 
				new Modual.ModualFunction(true) {
			
			@Override
			public SkyPluginParam getConfig() {
				int curValue = -1;
				if (soundSets != null) 
				{
					curValue = soundSets.getEqBand500HZ();
				}
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_500HZ::getConfig::curValue = "+curValue);
				SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
				return sd;
			}

			@Override
			public SkyPluginParam setConfig(SkyPluginParam pm) 
			{
				int value = pm.get(ConfigConstant.CURRENTVAL, Integer.class);
				
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_500HZ::setConfig::value = "+value);
				if (value<0){
					value = 0;
				}else if (value > 100) {
					value = 100;
				}
				Boolean isUserMode = setSoundUserMode();
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_100HZ::setConfig::isUserMode = "+isUserMode);

				if (soundSets != null) 
				{
					soundSets.setEqBand500HZ(value);
					
				}
				return ConfigConstant.RET2;
			}
		});
		
		// Same steps as the 100 Hz function, for the 1 kHz band.
		regFunction("SKY_CFG_TV_EQUALIZER_1KHZ", 
				new Modual.ModualFunction(true) {
			
			@Override
			public SkyPluginParam getConfig() {
				
				int curValue = -1;
				if (soundSets != null) 
				{
					curValue = soundSets.getEqBand1KHZ();
				}
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_1KHZ::getConfig::curValue = "+curValue);	
				
				SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
				return sd;
			}
			
			@Override
			public SkyPluginParam setConfig(SkyPluginParam pm) 
			{
				int value = pm.get(ConfigConstant.CURRENTVAL, Integer.class);
				
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_1KHZ::setConfig::value = "+value);
				if (value<0){
					value = 0;
				}else if (value > 100) {
					value = 100;
				}
				Boolean isUserMode = setSoundUserMode();
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_100HZ::setConfig::isUserMode = "+isUserMode);
				
				if (soundSets != null) 
				{
					soundSets.setEqBand1KHZ(value);
				}
				
				return ConfigConstant.RET2;
			}
		});
		
		// Same steps as the 100 Hz function, for the 3 kHz band.
		regFunction("SKY_CFG_TV_EQUALIZER_3KHZ", 
				new Modual.ModualFunction(true) {
			
			@Override
			public SkyPluginParam getConfig() {
				int curValue = -1;
				if (soundSets != null) 
				{
					curValue = soundSets.getEqBand3KHZ();
				}
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_3KHZ::getConfig::curValue = "+curValue);
				SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
				return sd;
			}
			
			@Override
			public SkyPluginParam setConfig(SkyPluginParam pm) 
			{
				int value = pm.get(ConfigConstant.CURRENTVAL, Integer.class);
				
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_3KHZ::setConfig::value = "+value);
				if (value<0){
					value = 0;
				}else if (value > 100) {
					value = 100;
				}
				Boolean isUserMode = setSoundUserMode();
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_100HZ::setConfig::isUserMode = "+isUserMode);
				
				if (soundSets != null) 
				{
					soundSets.setEqBand3KHZ(value);
					
				}
				
				return ConfigConstant.RET2;
			}
		});
		
		// Same steps as the 100 Hz function, for the 10 kHz band.
		regFunction("SKY_CFG_TV_EQUALIZER_10KHZ", 
				new Modual.ModualFunction(true) {
			
			@Override
			public SkyPluginParam getConfig() {
				int curValue = -1;
				if (soundSets != null) 
				{
					curValue = soundSets.getEqBand10KHZ();
				}
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_10KHZ::getConfig::curValue = "+curValue);
				SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
				return sd;
			}
			
			@Override
			public SkyPluginParam setConfig(SkyPluginParam pm) 
			{
				int value = pm.get(ConfigConstant.CURRENTVAL, Integer.class);
				
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_10KHZ::setConfig::value = "+value);
				if (value<0){
					value = 0;
				}else if (value > 100) {
					value = 100;
				}
				Boolean isUserMode = setSoundUserMode();
				SkyLogger.i(TAG, "SKY_CFG_TV_EQUALIZER_100HZ::setConfig::isUserMode = "+isUserMode);
				
				if (soundSets != null) 
				{
					soundSets.setEqBand10KHZ(value);
				}
				
				return ConfigConstant.RET2;
			}
		});
		
	}

	/**
	 * Returns true only when it actually switched the mode to user; returns false when there are
	 * no sound sets or the mode is already user.
	 */
	public boolean setSoundUserMode()
	{
		if (soundSets == null) return false;
		TCPlatformDefs.TCEnumSoundMode epm = soundSets.getSoundMode();
		SkyLogger.i(TAG, "setSoundUserMode::epm = "+epm);
		
		// Keep the current EQ bands and sound effects when switching to user mode
		if(epm != TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_USER)
		{
			// All values are read before setSoundMode is called so that the user mode can be given
			// the same values right after the switch.
			boolean bSurround = soundSets.getSurround();
			boolean bSoundClarity = soundSets.getSoundClarity();
			boolean bTrubass = soundSets.getTrubass();
			
			int band100HZ =	soundSets.getEqBand100HZ();
			int  band500HZ = soundSets.getEqBand500HZ();
			int  band1KHZ = soundSets.getEqBand1KHZ();
			int  band3KHZ = soundSets.getEqBand3KHZ();
			int  band10KHZ = soundSets.getEqBand10KHZ();
			
			soundSets.setSoundMode(TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_USER);//声音模式改为用户设置
			// Writes back every saved value, e.g. a 100 Hz band at 60 under the old mode is still
			// 60 under user mode.
			soundSets.setEqBand100HZ(band100HZ);
			soundSets.setEqBand500HZ(band500HZ);
			soundSets.setEqBand1KHZ(band1KHZ);
			soundSets.setEqBand3KHZ(band3KHZ);
			soundSets.setEqBand10KHZ(band10KHZ);
			soundSets.setSurround(bSurround);
			soundSets.setSoundClarity(bSoundClarity);
			soundSets.setTrubass(bTrubass);
			
			return true;
		}
		// Already in user mode: bands and effects are left as they are.
		return false;
	}


}

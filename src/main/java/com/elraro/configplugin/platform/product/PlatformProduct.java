/*
 * Product-specific platform, built once with fixed chip and model strings, that holds and
 * registers the common setting modules. init only defers to the base loader. regCommonModuls is
 * invoked from CreateSetsCallback once the platform sets are stored, and it creates each module at
 * most once, initialising it before registering it.
 */
package com.elraro.configplugin.platform.product;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.configplugin.platform.CommonPlatform;
import com.elraro.configplugin.standardmodual.TCEqualizerSetting;
import com.elraro.configplugin.standardmodual.TCPictureSetting;
import com.elraro.configplugin.standardmodual.TCSoundSetting;
import com.elraro.configplugin.standardmodual.TCSystemSetting;
import com.elraro.configplugin.standardmodual.TCThreeDSetting;

public class PlatformProduct extends CommonPlatform {
    /**
     * Created on the first getInstance call; the Context passed on any later call is ignored.
     */
    private static PlatformProduct instance = null;

    public static PlatformProduct getInstance(Context c) {
        if(instance==null) {
            instance = new PlatformProduct(c);
        }
        
        return instance;
    }
    
    private PlatformProduct(Context c) {
        super("MST6A801", "E800A", c);
    }
    
    /**
     * Each field stays null until regCommonModuls builds that module. A non-null value marks the
     * module as already registered, and that check is what makes repeat calls skip it.
     */
    protected TCSystemSetting mSystemSets = null;
    protected TCPictureSetting mPictureSets = null;
    protected TCSoundSetting mSoundSets = null;
    protected TCThreeDSetting mThreeDSets = null;
    protected TCEqualizerSetting mEqualizerSetting = null;
    
    @Override
    public void init() {
        super.init();
    }

    /**
     * 注册统一模块：系统、图像、声音、3D、均衡器设置
     */
    public void regCommonModuls() {
        if (mSystemSets == null) {
            // Modules use SkyContext.context, not the Context given to the constructor. Each
            // module's init runs before its regModual call.
            mSystemSets = new TCSystemSetting(SkyContext.context);
            mSystemSets.init();
            regModual(mSystemSets);
        }

        if (mPictureSets == null) {
            mPictureSets = new TCPictureSetting(SkyContext.context);
            mPictureSets.init();
            regModual(mPictureSets);
        }

        if (mSoundSets == null) {
            mSoundSets = new TCSoundSetting(SkyContext.context);
            mSoundSets.init();
            regModual(mSoundSets);
        }

        if (mThreeDSets == null) {
            mThreeDSets = new TCThreeDSetting(SkyContext.context);
            mThreeDSets.init();
            regModual(mThreeDSets);
        }

        if (mEqualizerSetting == null) {
            mEqualizerSetting= new TCEqualizerSetting(SkyContext.context);
            mEqualizerSetting.init();
            regModual(mEqualizerSetting);
        }
    }
}

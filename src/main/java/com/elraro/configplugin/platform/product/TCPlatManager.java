/*
 * Shared holder for the platform objects created by the loaded plugin. CreateSetsCallback fills
 * it, and the setting and network adapters read from it. The setters for the system, sound,
 * picture and advance sets also call init on the new object, while the Ethernet and net-system
 * setters only store it. Each getter returns null until its matching setter has run, so readers
 * depend on the callbacks having fired first.
 */
package com.elraro.configplugin.platform.product;

import com.elraro.plugins.platform.config.TCBaseAdvanceSets;
import com.elraro.plugins.platform.config.TCBasePictureSets;
import com.elraro.plugins.platform.config.TCBaseSoundSets;
import com.elraro.plugins.platform.config.TCBaseSystemSets;
import com.elraro.plugins.platform.net.TCBaseEthernet;
import com.elraro.plugins.platform.net.TCBaseNetSystem;

public class TCPlatManager {
    private static TCPlatManager instance = null; 
    
    public static TCPlatManager getInstance() {
        if(instance==null) {
            instance = new TCPlatManager();
        }
        return instance;
    }

    private TCPlatManager() {
        
    }

    
    /**
     * The fields are package-private, so classes in this package can read them without going
     * through the getters.
     */
    TCBaseSystemSets mSysSets = null;
    TCBaseSoundSets mSoundSets = null;
    TCBasePictureSets mPictureSets = null;
    TCBaseEthernet mEthernet = null;
    TCBaseNetSystem mNetSystem = null;
    TCBaseAdvanceSets mAdvanceSets = null;

    public TCBaseSystemSets getSysSets() {
        return mSysSets;
    }

    public void setSysSets(TCBaseSystemSets mSysSets) {
        this.mSysSets = mSysSets;
        // A null argument clears the slot without calling init. Passing the same object again runs
        // its init a second time.
        if (null != mSysSets) {
            mSysSets.init();
        }
    }

    public TCBaseSoundSets getSoundSets() {
        return mSoundSets;
    }

    public void setSoundSets(TCBaseSoundSets mSoundSets) {
        this.mSoundSets = mSoundSets;

        if (null != mSoundSets) {
            mSoundSets.init();
        }
    }

    public TCBasePictureSets getPictureSets() {
        return mPictureSets;
    }

    public void setPictureSets(TCBasePictureSets mPictureSets) {
        this.mPictureSets = mPictureSets;

        if (null != this.mPictureSets) {
            this.mPictureSets.init();
        }
    }
    
    public TCBaseEthernet getEthernet() {
        return mEthernet;
    }


    /**
     * This setter calls no init, unlike the settings setters.
     */
    public void setEthernet(TCBaseEthernet mEthernet) {
        this.mEthernet = mEthernet;
    }


    public TCBaseNetSystem getNetSystem() {
        return mNetSystem;
    }


    public void setNetSystem(TCBaseNetSystem mNetSystem) {
        this.mNetSystem = mNetSystem;
    }

    public void setAdvanceSets(TCBaseAdvanceSets advsets){
        this.mAdvanceSets = advsets;

        if (null != this.mAdvanceSets) {
            this.mAdvanceSets.init();
        }
    }

    public TCBaseAdvanceSets getAdvanceSets(){
        return this.mAdvanceSets;
    }
}

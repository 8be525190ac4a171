// Stand-in for the TV platform SDK's TCBaseSoundSets: sound settings a platform implements.
package com.elraro.plugins.platform.config;

import com.elraro.plugins.platform.config.TCPlatformDefs.*;

public abstract class TCBaseSoundSets extends TCBaseSets {

    public abstract int getVolume();
    public abstract boolean setVolume(int value);
    public abstract int getMinRangeValue(TCRangeConfig config);
    public abstract int getMaxRangeValue(TCRangeConfig config);
    public abstract boolean getMute();
    public abstract boolean setMute(boolean on);
    public abstract TCEnumSoundMode[] getSupportedSoundMode(boolean withUser);
    public abstract TCEnumSoundMode getSoundMode();
    public abstract boolean setSoundMode(TCEnumSoundMode mode);
    public abstract boolean getSurround();
    public abstract boolean setSurround(boolean on);
    public abstract boolean setSurroundForObbetia(boolean on);
    public abstract boolean getSoundClarity();
    public abstract boolean setSoundClarity(boolean on);
    public abstract boolean getTrubass();
    public abstract boolean setTrubass(boolean on);
    public abstract int getBass();
    public abstract boolean setBass(int value);
    public abstract int getTreble();
    public abstract boolean setTreble(int value);
    public abstract boolean getWallSoundEffect();
    public abstract boolean setWallSoundEffect(boolean on);
    public abstract boolean getSubwoofer();
    public abstract boolean setSubwoofer(boolean on);
    public abstract int getSubwooferVolume();
    public abstract boolean setSubwooferVolume(int value);
    public abstract TCEnumSpidfMode getSpidfMode();
    public abstract boolean setSpidfMode(TCEnumSpidfMode mode);
    public abstract boolean getSeperateMode();
    public abstract boolean setSeperateMode(boolean on);
    public abstract TCEnumMusicLight getMusicLight();
    public abstract boolean setMusicLight(TCEnumMusicLight value);
    public abstract TCEnumAudioOutput getAudioOutput();
    public abstract boolean setAudioOutput(TCEnumAudioOutput value);
    public abstract int getEqBand100HZ();
    public abstract boolean setEqBand100HZ(int value);
    public abstract int getEqBand500HZ();
    public abstract boolean setEqBand500HZ(int value);
    public abstract int getEqBand1KHZ();
    public abstract boolean setEqBand1KHZ(int value);
    public abstract int getEqBand3KHZ();
    public abstract boolean setEqBand3KHZ(int value);
    public abstract int getEqBand10KHZ();
    public abstract boolean setEqBand10KHZ(int value);
    public abstract boolean resetSoundSet();
}

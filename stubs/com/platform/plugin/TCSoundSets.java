// Stand-in for the TV platform's sound sets (a device): keeps what is set in memory. As on a TV,
// each sound mode keeps its own equalizer bands, surround, clarity and TruBass, so switching the
// mode changes them.
package com.platform.plugin;

import android.util.Log;

import com.elraro.plugins.platform.config.TCBaseSoundSets;
import com.elraro.plugins.platform.config.TCPlatformDefs.*;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class TCSoundSets extends TCBaseSoundSets {

    /** The values each sound mode keeps. */
    private static class ModeValues {
        final int[] eq;
        boolean surround, clarity, trubass;

        ModeValues(boolean surround, int... eq) {
            this.eq = eq;
            this.surround = surround;
        }
    }

    private static final int EQ_100HZ = 0, EQ_500HZ = 1, EQ_1KHZ = 2, EQ_3KHZ = 3, EQ_10KHZ = 4;

    private final EnumMap<TCEnumSoundMode, ModeValues> modes = new EnumMap<TCEnumSoundMode, ModeValues>(TCEnumSoundMode.class);
    private TCEnumSoundMode soundMode;
    private int volume, bass, treble, subwooferVolume;
    private boolean mute, wallSound, subwoofer, seperate;
    private TCEnumSpidfMode spdif;
    private TCEnumMusicLight musicLight;
    private TCEnumAudioOutput audioOutput;

    public TCSoundSets() {
        reset();
    }

    /** The factory values. */
    private synchronized void reset() {
        modes.put(TCEnumSoundMode.E_TV_SOUND_MODE_STANDARD, new ModeValues(false, 50, 50, 50, 50, 50));
        modes.put(TCEnumSoundMode.E_TV_SOUND_MODE_MUSIC, new ModeValues(false, 60, 55, 50, 55, 60));
        modes.put(TCEnumSoundMode.E_TV_SOUND_MODE_MOVIE, new ModeValues(false, 65, 50, 45, 50, 55));
        modes.put(TCEnumSoundMode.E_TV_SOUND_MODE_NEWS, new ModeValues(false, 40, 55, 60, 55, 40));
        modes.put(TCEnumSoundMode.E_TV_SOUND_MODE_3D_MOVIE_EFFECT, new ModeValues(true, 65, 50, 45, 50, 55));
        modes.put(TCEnumSoundMode.E_TV_SOUND_MODE_USER, new ModeValues(false, 50, 50, 50, 50, 50));
        soundMode = TCEnumSoundMode.E_TV_SOUND_MODE_STANDARD;
        volume = 30;
        bass = treble = 50;
        subwooferVolume = 50;
        mute = wallSound = subwoofer = seperate = false;
        spdif = TCEnumSpidfMode.E_TV_SOUND_SPIDF_PCM;
        musicLight = TCEnumMusicLight.E_TV_MUSIC_LIGHT_OFF;
        audioOutput = TCEnumAudioOutput.E_TV_AUDIO_OUTPUT_INTERNAL;
    }

    private ModeValues cur() {
        return modes.get(soundMode);
    }

    @Override
    public void init() {
        Log.i(TCPlatform.TAG, "sound sets init");
    }

    @Override
    public boolean resetSoundSet() {
        Log.i(TCPlatform.TAG, "reset sound sets");
        reset();
        return true;
    }

    /** The modes a user picks from; USER only when asked for. */
    @Override
    public TCEnumSoundMode[] getSupportedSoundMode(boolean withUser) {
        List<TCEnumSoundMode> list = new ArrayList<TCEnumSoundMode>(modes.keySet());
        if (!withUser) {
            list.remove(TCEnumSoundMode.E_TV_SOUND_MODE_USER);
        }
        return list.toArray(new TCEnumSoundMode[0]);
    }

    @Override
    public synchronized boolean setSoundMode(TCEnumSoundMode mode) {
        if (mode == null || !modes.containsKey(mode)) {
            return false;
        }
        soundMode = mode;
        return TCPlatform.given("setSoundMode", mode);
    }

    @Override
    public int getMinRangeValue(TCRangeConfig config) {
        return 0;
    }

    @Override
    public int getMaxRangeValue(TCRangeConfig config) {
        return config == TCRangeConfig.E_TV_DISPLAY_OVERSCAN ? 20 : 100;
    }

    /** The surround effect of the vendor's own sound processing; same switch on this TV. */
    @Override
    public synchronized boolean setSurroundForObbetia(boolean on) {
        cur().surround = on;
        return true;
    }

    @Override public synchronized TCEnumSoundMode getSoundMode() { return soundMode; }
    @Override public synchronized int getVolume() { return volume; }
    @Override public synchronized boolean setVolume(int v) { volume = v; return TCPlatform.given("setVolume", v); }
    @Override public synchronized boolean getMute() { return mute; }
    @Override public synchronized boolean setMute(boolean on) { mute = on; return TCPlatform.given("setMute", on); }
    @Override public synchronized boolean getSurround() { return cur().surround; }
    @Override public synchronized boolean setSurround(boolean on) { cur().surround = on; return TCPlatform.given("setSurround", on); }
    @Override public synchronized boolean getSoundClarity() { return cur().clarity; }
    @Override public synchronized boolean setSoundClarity(boolean on) { cur().clarity = on; return TCPlatform.given("setSoundClarity", on); }
    @Override public synchronized boolean getTrubass() { return cur().trubass; }
    @Override public synchronized boolean setTrubass(boolean on) { cur().trubass = on; return TCPlatform.given("setTrubass", on); }
    @Override public synchronized int getEqBand100HZ() { return cur().eq[EQ_100HZ]; }
    @Override public synchronized boolean setEqBand100HZ(int v) { cur().eq[EQ_100HZ] = v; return TCPlatform.given("setEqBand100HZ", v); }
    @Override public synchronized int getEqBand500HZ() { return cur().eq[EQ_500HZ]; }
    @Override public synchronized boolean setEqBand500HZ(int v) { cur().eq[EQ_500HZ] = v; return TCPlatform.given("setEqBand500HZ", v); }
    @Override public synchronized int getEqBand1KHZ() { return cur().eq[EQ_1KHZ]; }
    @Override public synchronized boolean setEqBand1KHZ(int v) { cur().eq[EQ_1KHZ] = v; return TCPlatform.given("setEqBand1KHZ", v); }
    @Override public synchronized int getEqBand3KHZ() { return cur().eq[EQ_3KHZ]; }
    @Override public synchronized boolean setEqBand3KHZ(int v) { cur().eq[EQ_3KHZ] = v; return TCPlatform.given("setEqBand3KHZ", v); }
    @Override public synchronized int getEqBand10KHZ() { return cur().eq[EQ_10KHZ]; }
    @Override public synchronized boolean setEqBand10KHZ(int v) { cur().eq[EQ_10KHZ] = v; return TCPlatform.given("setEqBand10KHZ", v); }
    @Override public synchronized int getBass() { return bass; }
    @Override public synchronized boolean setBass(int v) { bass = v; return TCPlatform.given("setBass", v); }
    @Override public synchronized int getTreble() { return treble; }
    @Override public synchronized boolean setTreble(int v) { treble = v; return TCPlatform.given("setTreble", v); }
    @Override public synchronized boolean getWallSoundEffect() { return wallSound; }
    @Override public synchronized boolean setWallSoundEffect(boolean on) { wallSound = on; return TCPlatform.given("setWallSoundEffect", on); }
    @Override public synchronized boolean getSubwoofer() { return subwoofer; }
    @Override public synchronized boolean setSubwoofer(boolean on) { subwoofer = on; return TCPlatform.given("setSubwoofer", on); }
    @Override public synchronized int getSubwooferVolume() { return subwooferVolume; }
    @Override public synchronized boolean setSubwooferVolume(int v) { subwooferVolume = v; return TCPlatform.given("setSubwooferVolume", v); }
    @Override public synchronized TCEnumSpidfMode getSpidfMode() { return spdif; }
    @Override public synchronized boolean setSpidfMode(TCEnumSpidfMode v) { spdif = v; return TCPlatform.given("setSpidfMode", v); }
    @Override public synchronized boolean getSeperateMode() { return seperate; }
    @Override public synchronized boolean setSeperateMode(boolean on) { seperate = on; return TCPlatform.given("setSeperateMode", on); }
    @Override public synchronized TCEnumMusicLight getMusicLight() { return musicLight; }
    @Override public synchronized boolean setMusicLight(TCEnumMusicLight v) { musicLight = v; return TCPlatform.given("setMusicLight", v); }
    @Override public synchronized TCEnumAudioOutput getAudioOutput() { return audioOutput; }
    @Override public synchronized boolean setAudioOutput(TCEnumAudioOutput v) { audioOutput = v; return TCPlatform.given("setAudioOutput", v); }
}

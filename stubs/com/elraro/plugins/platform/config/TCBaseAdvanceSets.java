// Stand-in for the TV platform SDK's TCBaseAdvanceSets: factory settings and the serial (UART) line
// a platform implements.
package com.elraro.plugins.platform.config;

public abstract class TCBaseAdvanceSets extends TCBaseSets {

    public abstract boolean getUartSerialEnable();
    public abstract boolean setUartSerialEnable(boolean on);
    /** The next frame received on the serial line, or null when none is waiting. */
    public abstract byte[] readUartSerialData();
    public abstract boolean writeUartSerialData(byte[] data, int len);
    public abstract boolean setFactory232(boolean on);
    public abstract boolean setTvRemoteControlEnable(boolean on);
    public abstract boolean setTvKeyPadEnable(boolean on);
    public abstract boolean setSkyFactory(boolean on);
    public abstract boolean setTvAginMode(boolean on);
    public abstract boolean setSingleKeyEnable(boolean on);
    public abstract boolean setEEPROMBusEnable(boolean on);
    public abstract boolean setTestingRecovery(boolean on);
    public abstract boolean setParamsRecovery(boolean on);
    public abstract boolean setNetTest(boolean on);
    public abstract boolean setECB(boolean on);
    public abstract boolean sendVirtualKeyCode(int keyCode);
    public abstract boolean switchSource(TCPlatformDefs.TCEnumSource source, int index);
    public abstract boolean setRedGainRegister(int value);
    public abstract boolean setGreenGainRegister(int value);
    public abstract boolean setBlueGainRegister(int value);
    public abstract boolean setRedOffsetRegister(int value);
    public abstract boolean setGreenOffsetRegister(int value);
    public abstract boolean setBlueOffsetRegister(int value);
    public abstract boolean setAllRgbRegister(Object[] values);
    public abstract boolean setLeftRightBalance(int value);
    public abstract boolean setAutoVolumeControl(boolean on);
}

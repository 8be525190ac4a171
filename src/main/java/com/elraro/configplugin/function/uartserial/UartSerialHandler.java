/*
 * Base class for serial command handlers. Each subclass fills a map from unsigned command byte to
 * function in initFunctions. handle reads the command from index 2 of a frame, and if it is
 * mapped, writes the given ack through the platform's advance sets before running the function.
 * The sender therefore gets the ack even if the function then fails. An unmapped command returns
 * false and writes nothing.
 */
package com.elraro.configplugin.function.uartserial;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.configplugin.platform.product.TCPlatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是串口命令处理器的一个基类。提供添加串口命令及处理器到列表，并尝试根据串口命令找到相应的命令处理器并且 执行命令的功能
 * 
 */
public abstract class UartSerialHandler {

    protected static final String LOG_TAG = "UartSerial";

    /**
     * Keys are cmd & 0xFF in 0–255, so byte 0x8a is stored as 138, not -118, and lookups must use
     * the same range.
     */
    protected Map<Integer, UartSerialFunction> funcMap;

    protected String name;

    public UartSerialHandler(String name) {
        this.name = name;
        if (null == funcMap) {
            funcMap = new HashMap<Integer, UartSerialFunction>();
        }
    }

    /**
     * Function used to handle a command.
     */
    public abstract class UartSerialFunction {

        public abstract boolean handle(final byte[] cmd);
    }

    /**
     * 添加串口的指令及其相应的处理器
     * 
     * @param cmd
     *            串口传递过来的指令
     * @param f
     *            处理该串口指令的处理器
     */
    public void addFunction(final byte cmd, UartSerialFunction f) {
        SkyLogger.i(LOG_TAG, name + " putFunction : " + (cmd & 0xFF) + ", " + f);
        funcMap.put(Integer.valueOf(cmd & 0xFF), f);
    }

    /**
     * 是否支持某个串口的指令
     * 
     * @param cmd
     *            串口的指令
     * @return true 支持 false 不支持
     */
    public boolean isSupportedCmd(int cmd) {
        if (funcMap.get(cmd) == null) {
            return false;
        }
        return true;
    }

    /**
     * 处理串口的指令
     * 
     * @param cmdData
     *            串口传递过来的指令数据
     * @param ackData
     *            返回的相应的应答
     * @return true 处理成功 false 处理失败
     */
    public boolean handle(byte[] cmdData, byte[] ackData) {
        // The caller must pass a frame of at least three bytes; the engine only calls this after
        // verification, which rejects frames of two bytes or fewer.
        int cmd = cmdData[2] & 0xff;
        SkyLogger.i(LOG_TAG, name + " handle : " + cmd);
        boolean ret = false;
        if (isSupportedCmd(cmd)) {
            write(ackData);
            ret = funcMap.get(cmd).handle(cmdData);
        }
        return ret;
    }

    /**
     * Sends the whole ack array and returns true whatever the platform call does.
     */
    public boolean write(byte[] ackData) {
        TCPlatManager.getInstance().getAdvanceSets().writeUartSerialData(ackData, ackData.length);
        return true;
    }

    public abstract void initFunctions();
}

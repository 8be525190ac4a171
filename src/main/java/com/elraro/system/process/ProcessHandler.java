/*
 * Turns raw IPC command bytes into calls on the SystemProcess singleton and answers each with a
 * success TCRetData serialized to bytes, whatever the call did.
 */
package com.elraro.system.process;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyDataDecomposer;
import com.elraro.system.data.TCRetData;

import java.util.List;

public class ProcessHandler
{

    //------------------------------------------------------------------

    /**
     * 杀死进程列表，参数包含 "proclist" 与 "delay"。
     */
    public static byte[] processKillCmd(byte[] cmdData) {
        // The payload is decoded as text with the platform default charset and parsed into keyed
        // fields; "delay" is passed on unchanged to killBackgroundProcesses.
        SkyDataDecomposer decomposer = new SkyDataDecomposer(new String(cmdData));
        List<String> proclist = decomposer.getStringListValue("proclist");
        int delay = decomposer.getIntValue("delay");
        SystemProcess.getInstance(SkyContext.context).killBackgroundProcesses(proclist, delay);

        return new TCRetData(true).toBytes();
    }

    public static byte[] processRegNotKillCmd(byte[] cmdData) {
        // Here the whole payload, decoded as text, is the argument itself, with no key parsing.
        SystemProcess.getInstance(SkyContext.context).registerNotAllowedKilledPkg(new String(cmdData));

        return new TCRetData(true).toBytes();
    }

    //------------------------------------------------------------------
}

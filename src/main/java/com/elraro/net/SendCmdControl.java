/*
 * Keeps one process-wide sender whose listener is the last non-null SystemService given to
 * getSystemServiceCmdInstance, and passes that listener to SkyApplication with every send. A call
 * made before any service was given sends with a null listener. Errors are handled differently by
 * the two send paths.
 */
package com.elraro.net;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.elraro.system.SystemService;
import com.elraro.system.utils.SysLog;

/**
 * Sends commands and broadcasts over the command bus on behalf of the system service, which is
 * the sender every receiver sees.
 */
public class SendCmdControl
{
    private static SendCmdControl instance = null;

    private SkyApplication.SkyCmdConnectorListener mListener = null;

    private SendCmdControl()
    {
    }

    /**
     * The shared sender; it sends as the service given (the latest non-null one).
     */
    public static synchronized SendCmdControl getSystemServiceCmdInstance(SystemService service)
    {
        if (instance == null)
        {
            instance = new SendCmdControl();
        }
        if (service != null)
        {
            // The field is shared, so a later service replaces the earlier one for every holder of
            // the instance.
            instance.mListener = service;
        }
        return instance;
    }

    /**
     * Broadcasts cmd to every service on the bus; body may be null.
     */
    public void sendBroadcast(String cmd, byte[] body)
    {
        // There is no catch here, unlike sendCmd, so any exception from broadcastCmd reaches the
        // caller.
        SkyApplication.getApplication().broadcastCmd(mListener, SkyCmdURI.generalBroadcastCmdUri(cmd), body);
    }

    /**
     * Sends cmd to target ("<package>/<class>") without waiting; the reply goes to the service's
     * onResult.
     */
    public void sendCmd(String target, String cmd, byte[] body)
    {
        try
        {
            SkyCmdURI uri = new SkyCmdURI("elraro://" + target + "?cmd=" + cmd);
            SkyApplication.getApplication().sendCommand(mListener, uri, body);
        }
        catch (Exception e)
        {
            // Failures are logged and swallowed, so the caller cannot tell whether the command was
            // sent.
            SysLog.error("send " + cmd + " to " + target + " failed: " + e);
        }
    }
}

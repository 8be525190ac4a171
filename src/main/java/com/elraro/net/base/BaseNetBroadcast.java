/*
 * A base for receivers that list their actions in getActions. registerReceiver builds a filter
 * from those actions and registers on the context given at construction, and unRegisterRcver
 * undoes that while tolerating a receiver that was never registered. Subclasses supply onReceive.
 */
package com.elraro.net.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.elraro.net.interfaces.NetPluginListener;
import com.elraro.system.utils.SysLog;

/**
 * A network broadcast receiver that registers itself for its actions on the given context.
 */
public abstract class BaseNetBroadcast extends BroadcastReceiver
{
    protected Context mContext = null;
    protected NetPluginListener mNetListener = null;

    public BaseNetBroadcast(Context context)
    {
        mContext = context;
    }

    /**
     * Android actions this receiver listens to; none unless a subclass names them.
     */
    protected String[] getActions()
    {
        return new String[0];
    }

    public void registerReceiver()
    {
        IntentFilter filter = new IntentFilter();
        for (String action : getActions())
        {
            filter.addAction(action);
        }
        // A receiver with no actions is never registered.
        if (filter.countActions() > 0)
        {
            mContext.registerReceiver(this, filter);
        }
    }

    public void unRegisterRcver()
    {
        try
        {
            // Android throws IllegalArgumentException when a receiver that is not registered is
            // unregistered, so calling this twice, or before registerReceiver, is only logged.
            mContext.unregisterReceiver(this);
        }
        catch (IllegalArgumentException e)
        {
            SysLog.info(getClass().getSimpleName() + " was not registered");
        }
    }
}

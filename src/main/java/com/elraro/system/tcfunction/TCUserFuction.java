/*
 * Holds the logged-in user's id and session, looked up through the user API returned by
 * SystemService. getUserID caches the first id it finds. updateSession fetches the current session
 * and pushes it to RestClient whenever it differs from the one held, using fixed fallback strings
 * when no value is available.
 */
package com.elraro.system.tcfunction;

import com.obbetia.webSDK.webservice.RestClient;
import com.elraro.system.SystemService;
import com.elraro.system.utils.SysLog;
import com.elraro.user.api.SkyUserApi;
import com.elraro.user.data.UserInfo;

/**
 * 管理用户登录成功时候的各种信息
 */
public class TCUserFuction
{
    private static TCUserFuction instance = null;
    /**
     * The last session pushed to RestClient, changed only through the private setSession.
     */
    public String session = null;

    private String userid = null;

    public static TCUserFuction getInstance()
    {
        if (null == instance)
            instance = new TCUserFuction();
        return instance;
    }

    public String getUserID()
    {
        try
        {
            // Only a found id is cached. If the API or user is missing, or an exception is thrown,
            // the call returns 0 and the next call asks the API again.
            if (null != userid) return userid;
            SkyUserApi userApi = SystemService.getUserApi();
            if (null != userApi)
            {
                UserInfo user = userApi.getCurUserInfo();
                if (null != user)
                {
                    SysLog.info("user=" + user.userId);
                    userid = user.userId;
                    return user.userId;

                }
            }
            SysLog.warn("user=null");
        } catch (Exception e)
        {
            SysLog.error(e.toString());
            e.printStackTrace();
        }
        return "0";
    }

    private boolean setSession(String session)
    {
        // A null or empty value is refused and leaves both the field and RestClient unchanged.
        if (null != session && !session.equals(""))
        {
            this.session = session;
            RestClient.setSession(session);
            SysLog.info("sessiong ======= " + session);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a session was already held. Otherwise it runs updateSession and
     * reports false even if that call stored a session.
     */
    public boolean setSession()
    {
        if (null != session && !session.equals(""))
        {
            SysLog.info("session = " + session);
            return true;
        }
        updateSession();
        return false;
    }

    /**
     * update RestClient session
     */
    public boolean updateSession()
    {

        String session = getSession();
        // A fetched session is stored and true returned only when it differs from the one held.
        // The default-session branch stores its value but still returns false.
        if (null == session && null == this.session)
        {
            SysLog.info("get session null , use default session");
            setSession("defaultSession:123456");
        }
        else if (null != session && !session.equals(this.session))
        {
            setSession(session);
            SysLog.info("update session mSession = " + session);
            return true;
        }
        return false;
    }

    /**
     * 获取session
     */
    private String getSession()
    {
        try
        {
            // Any exception from the API is printed, and the same fixed fallback string is
            // returned as when the API or its session is null.
            if (null != SystemService.getUserApi())
            {
                SkyUserApi userApi = SystemService.getUserApi();
                String session = userApi.getSession();
                SysLog.info("session=" + session);
                if (null != session)
                    return session;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "123";
    }
}

package com.elraro.system;

import android.content.Intent;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import com.obbetia.framework.skysdk.app.SkyAppService;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.ipc.SkyService;
import com.obbetia.framework.skysdk.logger.AndroidLogAppender;
import com.obbetia.framework.skysdk.logger.LogManager;
import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.loader.mananger.UpgradeManager;
import com.elraro.loader.utils.CmdSender;
import com.elraro.loader.utils.TextResourceUtils;
import com.elraro.media.api.SkyMediaApi;
import com.elraro.net.ConnectDirecctor;
import com.elraro.net.NetBroadcastManager;
import com.elraro.net.plugin.NetPluginManager;
import com.elraro.net.plugin.NetPluginManagerCallback;
import com.elraro.player.download.DownloadPlayerPlugin;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.cmdhandler.CmdHandlerControler;
import com.elraro.system.cmdhandler.EventHandler;
import com.elraro.system.cmdhandler.ExtraDeviceEventHandler;
import com.elraro.system.data.TCSetData;
import com.elraro.system.db.OnlineBackdoorDBHelper;
import com.elraro.system.db.SystemDBHelper;
import com.elraro.system.plugin.ConfigPluginManager;
import com.elraro.system.plugin.EnvConfig;
import com.elraro.system.plugin.PluginManagerCallback;
import com.elraro.system.tcfunction.TCBootFlagFunction;
import com.elraro.system.tcfunction.TCHomePageFunction;
import com.elraro.system.tcfunction.TCSleepTimerFunction;
import com.elraro.system.tools.DeviceInfo;
import com.elraro.system.tools.TCSystemUtil;
import com.elraro.system.utils.SysLog;
import com.elraro.tv.api.dvbc.SkyTvDVBCApi;
import com.elraro.tv.api.system.SkyTvSystemApi;
import com.elraro.uiservice.SimplyUIService;
import com.elraro.user.api.SkyUserApi;

public class SystemService extends SkyService
{

	private static final String TAG = "SystemRecon";
	public static SystemService instance = null;
	private static SkyUserApi userApi = null;
	private static SkyTvDVBCApi tvDVBCApi = null;
	private static SkyTvSystemApi mSkyTvSystemApi = null;

	CmdHandlerControler cmdHandler = null;
	String vooleAccountPkg = "com.voole.webepg";
	String obbetiaAccountPkg = "com.elraro.movieplatform";

	public SystemService()
	{
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
		Logger.setManager(new LogManager(new AndroidLogAppender(), -1, -1));
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = SystemService.this;
		if (TCSystemUtil.isPureAndroidCoocaaOS())
		{
			SysLog.info("prepare load plugin. Context=" + SkyContext.context);
			ConfigPluginManager.getInstance(SkyContext.context).setPluginListener(new PluginManagerCallback());
			ConfigPluginManager.getInstance(SkyContext.context).newLoad();
			SysLog.info("load plugin ok");
			NetPluginManager.getInstance(SkyContext.context).setPluginListener(new NetPluginManagerCallback());
			NetPluginManager.getInstance(SkyContext.context).load();
			SkySystemProperties.setProperty("third.get.mac", DeviceInfo.getInstance().getDeviceMacWithoutColon());
		}
		checkVooleAndObbetiaAccount();
		TCSleepTimerFunction.getInstance().closeSleepTimer();
		Intent intentSimply = new Intent();
		intentSimply.setClass(this,SimplyUIService.class);
		startService(intentSimply);

		try
		{
			TCHomePageFunction.getInstance().initHomePage();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		//把开机时间保存
		new TCBootFlagFunction().initBootTime(true);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		SkyLogger.d(TAG, "SystemService onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCmdConnectorInit()
	{
		cmdHandler = new CmdHandlerControler();
		cmdHandler.init();
		instance = this;

		new EventHandler();
		if (TCSystemUtil.isPureAndroidCoocaaOS())
		{
			userApi = new SkyUserApi(this);
			tvDVBCApi = new SkyTvDVBCApi(this);
			mSkyTvSystemApi = new SkyTvSystemApi(this);
			CmdSender.setListener(this);
			TCSystemService.getInstance(this);
			SkyMediaApi.getInstance(this);
			TextResourceUtils.setContext(this);
			UpgradeManager.getInstance().init();
			DownloadPlayerPlugin.getInstance().init();
			// 等待电视系统接口就绪后，若未配置系统时间则使用DTV信息设置
			new Thread()
			{

				@Override
				public void run()
				{
					SkyTvSystemApi tvSystemApi = new SkyTvSystemApi(
							SystemService.this);
					while (!tvSystemApi.isReady())
					{
						Log.i("test_mikan", "testmikan wait set dtv 111111111");
						try
						{
							Thread.sleep(500);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}

					TCSetData setData = EnvConfig.getInstance()
							.getEnvData("SYSTEM_TIME");
					if (setData == null)
						TCSystemUtil.useDtvInfo2SetSystemTime(true);
					SysLog.info("testmikan set dtv fin");
				}
			}.start();

		}
		else
		{

			ConnectDirecctor.getInstance().init();
		}
		ExtraDeviceEventHandler.getInstance().reg();
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		NetBroadcastManager.getInstance().unRegisterRcver();
		SystemDBHelper.getInstance().close();
		OnlineBackdoorDBHelper.getInstance().close();
		ExtraDeviceEventHandler.getInstance().unReg();
	}

	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body)
	{
		return cmdHandler != null ? cmdHandler.processCmd(fromtarget, cmd, body) : null;
	}

	@Override
	public void onResult(String fromtarget, String cmd, byte[] body)
	{
	}

	@Override
	public byte[] requestPause(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	@Override
	public byte[] requestResume(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	@Override
	public byte[] requestRelease(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	@Override
	public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	@Override
	public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body)
	{
		return null;
	}

	public static SystemService getInstance()
	{
		return instance;
	}

	public static SkyUserApi getUserApi()
	{
		if (userApi == null)
		{
			userApi = new SkyUserApi(getInstance());
		}
		return userApi;
	}

	public static SkyTvSystemApi getSkyTvSystemApi(){
		return  mSkyTvSystemApi;
	}
	/**
	 * 在后台线程中检测：Voole账户应用与Skyworth账户应用同时存在时，卸载Voole账户应用
	 */
	private void checkVooleAndObbetiaAccount(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					if (isVooleAndSkyAccountCoexist()){
						unInstall(vooleAccountPkg);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Voole账户应用和Skyworth账户应用是否同时存在
	 * @return true-共存
	 */
	private boolean isVooleAndSkyAccountCoexist(){
		boolean isExsitSky = SkyAppService.getSkyAppService(SkyContext.context).getAppExist(obbetiaAccountPkg);
		boolean isExsitVoole = SkyAppService.getSkyAppService(SkyContext.context).getAppExist(vooleAccountPkg);
		Log.d(TAG, "isExsitSky:"+isExsitSky + " isExsitVoole:"+isExsitVoole);
		return isExsitSky && isExsitVoole;
	}

	/**
	 * 卸载Voole账户应用
	 * @param pkg
	 */
	private void unInstall(String pkg){
		SkyAppService.getSkyAppService(SkyContext.context).uninstallApp(vooleAccountPkg, true);
	}
}

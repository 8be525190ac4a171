/*
 * Fetches the device's city, weather and network time and publishes them to the system
 * environment. City and weather lookups only run when TCSystemUtil.isPureAndroidCoocaaOS() is
 * true. Each remote lookup is a singleton task submitted to one shared six-thread pool and awaited
 * with a timeout, so a caller blocks for at most 10 s for the city or 20 s for weather or time.
 * City and weather results are cached in fields, and the formatted city is also stored in
 * SkyShareData under "env_location". Two busy flags make a weather refresh or time update return
 * early while another is marked in progress, and a fetched time is applied only when it is later
 * than getBuildDate().
 */
package com.elraro.system.tcfunction;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.webSDK.factory.WebSimpleFactory;
import com.obbetia.webSDK.webservice.weather.service.WeatherService;
import com.elraro.net.ConnectDirecctor;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.plugin.EnvConfig;
import com.elraro.system.task.GetCityTask;
import com.elraro.system.task.GetTimeTask;
import com.elraro.system.task.RefreshWeatherTask;
import com.elraro.system.tools.TCSystemUtil;
import com.elraro.system.utils.SysLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WebFunction {
	
	private final String TAG = "WebFunction";

	/**
	 * Created lazily on the first getInstance call, and the constructor starts the pool.
	 */
	private static WebFunction instance = null;

	private ExecutorService mExecutorService = null;

	private String formatCity = null;
	
	/**
	 * Holds the raw comma-separated string from GetCityTask. It stays null after a failed or
	 * timed-out lookup, so getCity asks again next time.
	 */
	private String city = null;

	/**
	 * Null until the first successful refresh, or after clearCacheWeather. While it is null, each
	 * getWeather call starts a refresh.
	 */
	private String cacheWeather = null;
	
	/**
	 * Each flag is set for the length of refreshWeather or updateTime. A call that finds its flag
	 * set returns at once instead of waiting.
	 */
	private boolean isUpdateWeatherIng = false;
	private boolean isUpdateTimeIng = false;

	public static WebFunction getInstance() {
		if (instance == null) {
			instance = new WebFunction();
		}
		return instance;
	}

	private WebFunction() {
		// These six threads are shared by the city, weather and time tasks. A timed-out Future.get
		// does not cancel its task, which keeps its thread until it ends.
		mExecutorService = Executors.newFixedThreadPool(6);
		TCUserFuction.getInstance().updateSession();
	}

	/**
	 * A new service is built from the factory for whichever server CURRENT_SERVER names at the
	 * time of each call.
	 */
	public WeatherService getWeatherService() {
		return WebSimpleFactory.getInstance(
				SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER))
				.createWeatherService();
	}

	public String getFormatCity() {
		
		if (!TCSystemUtil.isPureAndroidCoocaaOS()) {
			return null;
		}
		
		SysLog.info(TAG, "getCity in...");

		// The shared value wins. The city is fetched and formatted only when that value is null or
		// empty, and the result, even null, is written back.
		formatCity = SkyShareData.getSharedValue("env_location");
		SysLog.info(TAG, "get share value city = " + formatCity);

		if (formatCity == null || formatCity.equals("")) {

			String city = getCity();

			SysLog.info(TAG, "get city by service city = " + city);

			formatCity = formatCityName(city);

			SkyShareData.setSharedValue("env_location", formatCity);
		}
		SysLog.info(TAG, "getCity() == " + formatCity);
		return formatCity;
	}

	/**
	 * Rebuilds a three-part string "a,b,c" from parts b and c into three comma-separated fields. A
	 * null or empty input, or any other number of parts, gives null.
	 */
	private String formatCityName(String city) {

		String formatCity = null;

		if (city == null || city.equals("")) {
			formatCity = null;
		} else {
			SysLog.info(TAG, "before City == " + city);

			// String.split drops trailing empty strings, so "a,b," yields two parts and the method
			// returns null.
			String[] cityStr = city.split(",");
			if (cityStr.length == 3) {
				formatCity = cityStr[2];
				// These four names get a fixed first field and an empty third field, e.g.
				// "x,y,北京市" becomes "直辖市,北京市,".
				if (formatCity.trim().equals("上海市") 
						|| formatCity.trim().equals("天津市")
						|| formatCity.trim().equals("重庆市") 
						|| formatCity.trim().equals("北京市")) {
					formatCity = "直辖市," + formatCity + ",";
				} else if (formatCity.contains("区") && formatCity.contains("市")) {

					// Splits just after the first 市, e.g. "x,P,A市B区" becomes "P,A市,B区". When 市 is
					// the first character the index is 0, and the value is handled like the four
					// names above.
					int index = formatCity.indexOf('市');
					if (index > 0) {
						String cityName = formatCity.substring(0, index + 1);
						String districtName = formatCity.substring(index + 1, formatCity.length());
						SysLog.info(TAG, "substring city to  " + cityName + "district = " + districtName);
						formatCity = cityStr[1] + "," + cityName + "," + districtName;
					} else {
						formatCity = "直辖市," + formatCity + ",";
					}

				} else {
					// Part b goes first and the third field stays empty, e.g. "x,P,Q" becomes
					// "P,Q,".
					formatCity = cityStr[1] + "," + formatCity + ",";
				}
				SysLog.info(TAG, "fortmat to : " + formatCity);
			}
		}
		return formatCity;
	}

	private String getCity() {

		// The network is asked only when no city is cached. A lookup that throws or passes the 10
		// s wait is logged and leaves the field null, which is then returned.
		if (city == null || city.equals("")) {

			if (!ConnectDirecctor.getInstance().isSomeOneConnect()) {
				SysLog.warn(TAG, "network not connect, cancel get weather");
				return null;
			}
			final String TIME_OUT = "10"; // 10 seconds
			Future<String> f = mExecutorService.submit(GetCityTask.getInstance());

			try {
				city = f.get(Long.parseLong(TIME_OUT), TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
		} 

		SysLog.info(TAG, "city ====== " + city);

		return city;
	}
	
	public void clearCacheWeather() {
		cacheWeather = null;
	}

	/**
	 * Never waits for the network. It returns whatever is cached, and when that is null it starts
	 * a thread to refresh, so the first call returns null and a later call sees the fetched value.
	 */
	public String getWeather() {
		
		if (!TCSystemUtil.isPureAndroidCoocaaOS()) {
			return null;
		}
		
		if (cacheWeather == null) {
			Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					refreshWeather();
				}
			});
			
			t.start();
		}
		
		SysLog.info(TAG, "=== get cache Weather = " + cacheWeather);
		return cacheWeather;
	}
	
	public void refreshWeather() {
		
		if (!TCSystemUtil.isPureAndroidCoocaaOS()) {
			return;
		}
		
		// Returns early when offline or while another refresh is marked running.
		if (!ConnectDirecctor.getInstance().isSomeOneConnect()) {
			SysLog.warn(TAG, "network not connect, cancel get weather");
			return;
		}
		
		if (isUpdateWeatherIng) {
			SysLog.warn(TAG, "update weather ing , wait");
			return;
		}
		isUpdateWeatherIng = true;
		SysLog.info(TAG, "refresh Weather start");
		try {
			// If the lookup throws, the previous cacheWeather is kept, and the environment handler
			// below is still notified because the cache is non-null.
			cacheWeather = getWebWeather();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
			SysLog.warn(TAG, "get weather exception " + e.toString());
		} catch (TimeoutException e) {
			e.printStackTrace();
			SysLog.warn(TAG, "get weather exception " + e.toString());
		}
		
		if (cacheWeather != null) {
			SysLog.info(TAG, "get weather ====== " + cacheWeather);

			EnvConfig.getInstance().envChangedHandler("SKY_SYSTEM_ENV_WEATHER");
			SysLog.info(TAG, "robin send UI weather Success!!");
		}
		isUpdateWeatherIng = false;
	}

	private String getWebWeather() throws InterruptedException, ExecutionException, TimeoutException {
		
		// Blocks the caller up to 20 s. Timeouts and task failures go up to refreshWeather.
		Future<String> f = mExecutorService.submit(RefreshWeatherTask.getInstance());
		return f.get(20, TimeUnit.SECONDS);
	}

	/**
	 * Returns true whenever a non-empty time string came back, even if setSystemTime cannot parse
	 * it or rejects it as older than the build date. It returns false without fetching when
	 * offline, when the update is not forced and the clock already looks valid, or while another
	 * update is marked running.
	 */
	public boolean updateTime(boolean isForceUpdate) {
		boolean ret = true;
		SysLog.info(TAG, "------------ updateTime in ----------");
		if (!ConnectDirecctor.getInstance().isSomeOneConnect()) {
			SysLog.warn(TAG, "network not connect, cancel get time");
			return false;
		}
		
		if (!isForceUpdate && !isNeedUpdateTime()) {
			SysLog.warn(TAG, "not need to update time");
			return false;
		}
		if (isUpdateTimeIng) {
			SysLog.warn(TAG, "update time ing , wait");
			return false;
		}
		isUpdateTimeIng = true;
		TCSystemUtil.useDtvInfo2SetSystemTime(false);
		
		String time = null;
		try {
			time = getTime();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
			SysLog.warn(TAG, "get Time exception " + e.toString());
		} catch (TimeoutException e) {
			e.printStackTrace();
			SysLog.warn(TAG, "get Time exception " + e.toString());
		}
		
		SysLog.info(TAG, "time ====== " + time);

		setSystemTime(time);
		isUpdateTimeIng = false;
		
		if (time == null || time.equals("")) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Retries forced updates on its own thread. With outTime 5 the loop makes up to six attempts
	 * and sleeps 30 s after each of the first five failures, about 150 s of sleeping in all. An
	 * interrupted sleep is swallowed and the loop goes on.
	 */
	public void LoopUpdateTime() {
		
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				int outTime = 5;
				int count = 0;
				SysLog.info(TAG, "loop update time start");
				while (!WebFunction.this.updateTime(true)) {
					if (count >= outTime) {
						break;
					}
					count++;
					try {
						Thread.sleep(30 * 1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
				SysLog.info(TAG, "loop update time fin, is time ok?");
			}
		});
		
		t.start();
	}

	private String getTime() throws InterruptedException, ExecutionException, TimeoutException {
		Future<String> f = mExecutorService.submit(GetTimeTask.getInstance());
		return f.get(20, TimeUnit.SECONDS);
	}

	private void setSystemTime(String time) {
		
		// An empty result leaves the clock alone. Only the "yyyy-MM-dd HH:mm:ss" format is
		// accepted, and an unparseable string leaves date null so nothing is applied.
		if (time == null || time.equals("")) {
			SysLog.warn(TAG, "service time null");
			return ;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(time);
			SysLog.info(TAG, "format serviceTime ===== " + date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// build date is in seconds, Date.getTime() in milliseconds
		if (date != null && date.getTime() / 1000L > getBuildDate()) {
			// The time is applied by handing a SYSTEM_TIME entry to EnvConfig. For example, a
			// parse giving 9,000,000 ms is compared as 9,000 s against getBuildDate().
			TCSystemUtil.useDtvInfo2SetSystemTime(false);
			TCInfoSetData data = new TCInfoSetData();
			data.setName("SYSTEM_TIME");
			data.setCurrent(time);
			EnvConfig.getInstance().setEnvData(data);
		}
	}

	/**
	 * The clock counts as wrong, and an update as needed, when the current time in seconds is at
	 * or before the build date. For example, a clock reading 0 s is at or before any positive
	 * build date.
	 */
	public boolean isNeedUpdateTime() {
		boolean ret = false;
		long currTime = System.currentTimeMillis() / 1000L; // s
		
		SysLog.info(TAG, "curr time = " + currTime);
		if (currTime <= getBuildDate()) {
			SysLog.info(TAG, "curr time is wrong time , need update");
			ret = true;
		}
		return ret;
	}

	/**
	 * Reads ro.build.date.utc in seconds, and uses the BUILD_DATE constant when the property is
	 * null or empty.
	 */
	private long getBuildDate() {
		final String BUILD_DATE_UTC_TIME = "ro.build.date.utc";
		final long BUILD_DATE = 1392016984L;
		String date = SkySystemProperties.getProperty(BUILD_DATE_UTC_TIME);
		long ret = BUILD_DATE;
		if (date != null && !date.equals("")) {
			ret = Long.valueOf(date);
		}
		return ret;
	}
}

/*
 * Callable, held as a lazily created singleton, that returns the date string from the WebFunction
 * weather service on every call, with no caching.
 */
package com.elraro.system.task;

import com.obbetia.webSDK.webservice.weather.service.WeatherService;
import com.elraro.system.tcfunction.WebFunction;
import com.elraro.system.utils.SysLog;

import java.util.concurrent.Callable;

public class GetTimeTask implements Callable<String>{

	private static GetTimeTask instance = null;
	
	public static GetTimeTask getInstance(){
		if(instance==null)	instance = new GetTimeTask();
		return instance;
	}
	
	public String call() throws Exception {
		SysLog.info("mikan start to get Time call in" );
		WeatherService weatherService = WebFunction.getInstance().getWeatherService();
		return weatherService.getDate();
	}
}

/*
 * Callable, held as a lazily created singleton, that yields the city reported by the weather
 * service and caches it in a field, so later calls return the stored value without another lookup.
 */
package com.elraro.system.task;

import com.obbetia.webSDK.webservice.weather.service.WeatherService;
import com.elraro.system.tcfunction.WebFunction;
import com.elraro.system.utils.SysLog;

import java.util.concurrent.Callable;

public class GetCityTask implements Callable<String>{

	private static GetCityTask instance = null;
	private String city = null;
	
	public static GetCityTask getInstance(){
		if(instance == null){
			instance = new GetCityTask();
		}
		return instance;
	}
	
	public String call() throws Exception {
		// A null or empty cached value triggers a fresh lookup, so a lookup that returned nothing
		// is retried on the next call.
		if(city==null||city.equals("")){
			SysLog.info("mikan city = null || city =='' , need get it!");
			WeatherService weatherService = WebFunction.getInstance().getWeatherService();
			city = weatherService.getAddress();
			SysLog.info("mikan getAddr = "+city);
		}
		
		return city;
	}

}

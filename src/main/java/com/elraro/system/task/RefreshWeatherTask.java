/*
 * Builds a one-line weather summary for the current city. It takes the formatted city from
 * WebFunction, reduces it to a single city name, queries the weather service and joins the first
 * day's weather, the city, and the minimum and maximum degrees with commas. It returns null when
 * no city can be derived or the service returns no data.
 */
package com.elraro.system.task;

import com.obbetia.webSDK.webservice.weather.domian.WeatherInfo;
import com.obbetia.webSDK.webservice.weather.service.WeatherService;
import com.elraro.system.tcfunction.WebFunction;
import com.elraro.system.utils.SysLog;

import java.util.concurrent.Callable;

public class RefreshWeatherTask implements Callable<String>{

	private static RefreshWeatherTask instance = null;
	private final String TAG = "RefreshWeatherTask";
	
	public static RefreshWeatherTask getInstance(){
		if(instance == null){
			instance = new RefreshWeatherTask();
		}
		return instance;
	}
	
	public String call() throws Exception {
		SysLog.info(TAG, "start to get getWeather call in");
		String weatherInfoStr = null;
		String currentCity = WebFunction.getInstance().getFormatCity();
		currentCity = splitCity(currentCity);
		SysLog.info(TAG, "current city == "+currentCity);
		if(currentCity==null || currentCity.equals("")){
			return weatherInfoStr;
		}
		SysLog.info(TAG, "start to get weather");
		WeatherService weatherService = WebFunction.getInstance().getWeatherService();
		WeatherInfo info = weatherService.GetWeather(currentCity);
		if(info != null){
			SysLog.info(TAG, "weather info = "+info);
			String weather = info.days.get(0).WEnum.toString();
			String maxDegree = info.days.get(0).MaxDegree.toString();
			String minDegree = info.days.get(0).MinDegree.toString();
			
			// Field order is weather, city, minimum, maximum.
			weatherInfoStr = weather +","+currentCity+","+minDegree+","+maxDegree;
		}else{
			SysLog.warn(TAG, "get weather info null!!");
		}
		
		
		
		return weatherInfoStr;
	}
	
	/**
	 * 切割 --- 北京区直辖区
	 */
	private String splitCity(String addr){
		if(addr==null)	return null;
		
		// The address is split on commas, and the number of parts decides which part is the city.
		String tem[] = addr.split(",");
		// With one or two parts the last one is kept and cut just after the first 市 found past its
		// start, so "广东省,深圳市南山区" gives "深圳市".
		if(tem.length<=2){
			String city = tem[tem.length-1];
			int index = city.indexOf('市');
			if(index>0)	city = city.substring(0, index+1);
			return city;
		}else{
			// With three parts the last is returned if it contains 市 past position 0; otherwise
			// the middle part is cut before 地区, so "广东省,汕头地区,x" gives "汕头". A middle part without
			// 地区, or more than three parts, falls through to the second-to-last part.
			if(tem.length==3){
				//行政地址 + / + 用户
				if(tem[tem.length-1].indexOf('市')>0){
					return tem[tem.length-1];
				}else{
					//行政地区,城市,用户
					int index = tem[tem.length-2].indexOf("地区");
					if(index>0){
						return tem[tem.length-2].substring(0, index);
					}
				}
			}
			
		}
		return tem[tem.length-2];
	}

}

/*
 * Stand-in for the vendor web SDK's weather bean, parsed from the weather service's JSON, e.g.
 * {"city":"深圳市","days":[{"WEnum":"SUNNY","MaxDegree":12,"MinDegree":3}]} (first day = today).
 */
package com.obbetia.webSDK.webservice.weather.domian;

import java.util.List;

public class WeatherInfo {

	public static class DayWeather {
		public String WEnum;
		public Integer MaxDegree;
		public Integer MinDegree;
	}

	public String city;
	public List<DayWeather> days;

	@Override
	public String toString() {
		return "WeatherInfo{city=" + city + ", days=" + (days == null ? 0 : days.size()) + "}";
	}
}

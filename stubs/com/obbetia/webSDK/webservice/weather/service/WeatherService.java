/*
 * Stand-in for the vendor web SDK's weather/time service: GETs against the server of the factory
 * ("http://host:port"), one path per call, JSON replies read with fastjson:
 *   getAddress()     -> <base>/weather/address.json            {"address":"中国,广东省,深圳市"}
 *   getDate()        -> <base>/weather/date.json               {"date":"yyyy-MM-dd HH:mm:ss"}
 *   GetWeather(city) -> <base>/weather/weather.json?city=<city> WeatherInfo
 * A failed call answers null.
 */
package com.obbetia.webSDK.webservice.weather.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.weather.domian.WeatherInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WeatherService {

	static final String ADDRESS_PATH = "/weather/address.json";
	static final String DATE_PATH = "/weather/date.json";
	static final String WEATHER_PATH = "/weather/weather.json";

	private final String baseUrl;

	public WeatherService(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	private String field(String path, String key) {
		String body = RestClient.get(baseUrl + path);
		if (body == null) {
			return null;
		}
		try {
			JSONObject obj = JSON.parseObject(body);
			return obj == null ? null : obj.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	/** "country,province,city" of this device. */
	public String getAddress() {
		return field(ADDRESS_PATH, "address");
	}

	/** The server's time, "yyyy-MM-dd HH:mm:ss". */
	public String getDate() {
		return field(DATE_PATH, "date");
	}

	public WeatherInfo GetWeather(String city) {
		String body = RestClient.get(baseUrl + WEATHER_PATH + "?city="
				+ URLEncoder.encode(city == null ? "" : city, StandardCharsets.UTF_8));
		if (body == null) {
			return null;
		}
		try {
			WeatherInfo info = JSON.parseObject(body, WeatherInfo.class);
			return info == null || info.days == null || info.days.isEmpty() ? null : info;
		} catch (Exception e) {
			return null;
		}
	}
}

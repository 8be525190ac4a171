/*
 * Stand-in for the vendor web SDK's service factory: one per server ("host:port", or a full
 * "http://host:port"), handing out the service clients for "http://host:port".
 */
package com.obbetia.webSDK.factory;

import com.obbetia.webSDK.webservice.upgrade.UpgradeService;
import com.obbetia.webSDK.webservice.weather.service.WeatherService;

import java.util.HashMap;

public class WebSimpleFactory {

	private static final HashMap<String, WebSimpleFactory> factories = new HashMap<String, WebSimpleFactory>();

	private final String baseUrl;

	private WebSimpleFactory(String server) {
		String s = server == null ? "" : server.trim();
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		baseUrl = s.startsWith("http://") || s.startsWith("https://") ? s : "http://" + s;
	}

	public static synchronized WebSimpleFactory getInstance(String server) {
		WebSimpleFactory factory = factories.get(server);
		if (factory == null) {
			factory = new WebSimpleFactory(server);
			factories.put(server, factory);
		}
		return factory;
	}

	public WeatherService createWeatherService() {
		return new WeatherService(baseUrl);
	}

	public UpgradeService createUpgradeService() {
		return new UpgradeService(baseUrl);
	}
}

/*
 * Mutable reply bean. Size, path and event describe the capture; ip and port describe where the
 * picture can be read from.
 */
package com.elraro.system.data;

import com.elraro.system.define.TCSystemConfigDefs;

/**
 * The result of a screenshot sent to the requester: size, file, event and, for GET_SCREENSHOT,
 * the ip and port of the socket that streams the picture.
 */
public class SkyScreenshotRetData {

	private int width;
	private int height;
	private String path;
	private TCSystemConfigDefs.ScreenshotEvent event;
	/**
	 * ip stays null and port 0 unless the setters fill them, so a reply without a socket carries
	 * no address.
	 */
	private String ip;
	private int port;

	/**
	 * Everything stays at its default (0 or null) until the setters run.
	 */
	public SkyScreenshotRetData() {
	}

	/**
	 * Fills everything except ip and port; callers that offer a socket set those two afterwards.
	 */
	public SkyScreenshotRetData(int width, int height, String path, TCSystemConfigDefs.ScreenshotEvent event) {
		this.width = width;
		this.height = height;
		this.path = path;
		this.event = event;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public TCSystemConfigDefs.ScreenshotEvent getEvent() {
		return event;
	}

	public void setEvent(TCSystemConfigDefs.ScreenshotEvent event) {
		this.event = event;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}

/*
 * Mutable request bean: width and height start at 0 and path at null until set.
 */
package com.elraro.system.data;

/** A screenshot request: the size asked for and the file the picture goes to. */
public class ScreenshotData {

	private int width;
	private int height;
	private String path;

	public ScreenshotData() {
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

	@Override
	public String toString() {
		// Prints the size as WxH, for example 1920x1080, followed by the path.
		return "ScreenshotData{" + width + "x" + height + ", path=" + path + "}";
	}
}

/*
 * Lazy singleton that reads and writes one integer as UTF-8 decimal text in
 * lib/libvideoparse_version.txt under the RWDIR property. getFile rebuilds the path on every call,
 * so each read and write uses the property's current value.
 */
package com.elraro.player.download;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties.GeneralPropKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Version of the installed video-parse plugin, kept in a text file beside it.
 */
public class PluginVersionTxt {
	private static PluginVersionTxt instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized PluginVersionTxt getInstance() {
		if (instance == null) {
			instance = new PluginVersionTxt();
		}
		return instance;
	}

	private File getFile() {
		return new File(SkyGeneralProperties.getProperty(GeneralPropKey.RWDIR) + "/lib/libvideoparse_version.txt");
	}

	/** 0 when no version was written. */
	public int getVersion() {
		File file = getFile();
		if (!file.exists()) {
			return 0;
		}
		try {
			// trim drops a trailing newline, so "12\n" reads as 12. Empty or non-numeric text
			// throws NumberFormatException, is caught below, and gives 0, the same as a missing
			// file.
			return Integer.parseInt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
		} catch (Exception e) {
			SkyLogger.e("PluginVersionTxt", "read " + file + " failed: " + e);
			return 0;
		}
	}

	public void writeFileData(int version) {
		File file = getFile();
		// Creates lib when it is absent. The result is ignored, so a failed mkdirs shows up as the
		// IOException logged below.
		file.getParentFile().mkdirs();
		// Overwrites any earlier value; try-with-resources closes the stream even when the write
		// fails.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			SkyLogger.e("PluginVersionTxt", "write " + file + " failed: " + e);
		}
	}
}

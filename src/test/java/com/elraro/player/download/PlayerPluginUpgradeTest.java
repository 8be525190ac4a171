/*
 * Checks the module-upgrade command for a player plugin. The served library's URL, MD5 and version
 * 5 go in a SKY_MODULE_UPGRADE body. The test waits until the plugin version reads 5, and then
 * expects rwDir/lib/libvideoparse.so to hold exactly the served bytes and no temp.so to be left
 * behind.
 */
package com.elraro.player.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.elraro.loader.LoaderTestBase;
import com.elraro.loader.ShadowRecoverySystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecoverySystem.class)
public class PlayerPluginUpgradeTest extends LoaderTestBase {

	@Test
	public void moduleUpgradeReplacesPluginAndRecordsVersion() throws Exception {
		byte[] so = bytes(100_000, 31);
		put("/pkg/libvideoparse.so", so);
		start();
		String body = "[{\"bag_name\":\"libvideoparse\",\"module_version\":\"5\",\"download_url\":\"" + base
				+ "/pkg/libvideoparse.so\",\"md5\":\"" + md5(so) + "\"}]";
		exec("SKY_MODULE_UPGRADE", body.getBytes());
		await("plugin version 5", () -> PluginVersionTxt.getInstance().getVersion() == 5);
		assertArrayEquals(so, Files.readAllBytes(new File(rwDir, "lib/libvideoparse.so").toPath()));
		assertFalse(new File(rwDir, "lib/temp.so").exists());
	}
}

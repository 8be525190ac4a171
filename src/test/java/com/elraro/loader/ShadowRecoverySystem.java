/*
 * Robolectric shadow for RecoverySystem that replaces its static methods: installPackage prints
 * and records the package path in a static list instead of rebooting, and rebootWipeUserData only
 * prints. The list lives for the whole JVM, so LoaderTestBase clears it before each test.
 */
package com.elraro.loader;

import android.content.Context;
import android.os.RecoverySystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's recovery (Robolectric has no recovery service): records and prints the packages
 * handed to RecoverySystem.installPackage, and prints a wipe of user data, instead of rebooting.
 */
@Implements(RecoverySystem.class)
public class ShadowRecoverySystem {
	/**
	 * Copy-on-write, so the test thread can read it in await while an add happens elsewhere
	 * without either side clashing.
	 */
	public static final List<String> installed = new CopyOnWriteArrayList<String>();

	@Implementation
	protected static void installPackage(Context context, File packageFile) {
		System.out.println("RECOVERY install " + packageFile.getPath() + " (reboot to recovery)");
		installed.add(packageFile.getPath());
	}

	@Implementation
	protected static void rebootWipeUserData(Context context) {
		System.out.println("RECOVERY wipe user data (reboot to recovery)");
	}
}

/*
 * Holds one supported homepage entry as two strings. toString joins them with a slash and the
 * String constructor splits at the first slash, so "com.a/com.a.Main" gives pkgName "com.a" and
 * clsName "com.a.Main".
 */
package com.elraro.system.data;

/**
 * A <HomepageItem pkgName= clsName= isDefault=> of supported_homepage.xml; the parser fills the
 * public fields by attribute name. toString() ("pkg/cls") is the stored and offered form, and the
 * String constructor reads it back (null or "" gives empty fields).
 */
public class SupportedHomepageXmlNode {

	public String pkgName = null;
	public String clsName = null;
	public String isDefault = null;

	public SupportedHomepageXmlNode() {
	}

	public SupportedHomepageXmlNode(String serialized) {
		if (serialized == null || serialized.equals("")) {
			return;
		}
		int slash = serialized.indexOf('/');
		// Text without a slash becomes the whole package name and leaves clsName null.
		if (slash < 0) {
			pkgName = serialized;
		} else {
			pkgName = serialized.substring(0, slash);
			clsName = serialized.substring(slash + 1);
		}
	}

	@Override
	public String toString() {
		return pkgName + "/" + clsName;
	}
}

/*
 * Mutable row bean of strings; both version fields are kept as text, not numbers.
 */
package com.elraro.system.data;

/** A row of module_version_table. */
public class ModuleVerItem {

	private String pkgname;
	private String local_ver;
	private String online_ver;
	/**
	 * type can be set, but the class offers no getter for it.
	 */
	private String type;

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public String getLocal_ver() {
		return local_ver;
	}

	public void setLocal_ver(String local_ver) {
		this.local_ver = local_ver;
	}

	public String getOnline_ver() {
		return online_ver;
	}

	public void setOnline_ver(String online_ver) {
		this.online_ver = online_ver;
	}

	public void setType(String type) {
		this.type = type;
	}
}

/*
 * A fixed set of upgrade UI states, with no fields or behavior of its own.
 */
package com.elraro.loader;

/**
 * States of the system upgrade UI. The name is the form stored in the preferences and sent over
 * the bus.
 */
public enum LoaderViewStatus {
	IDLE, CHECK, NEW, DOWNLOAD, REDOWNLOAD, MD5, INSTALL, DIALOG
}

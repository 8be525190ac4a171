/*
 * Callback interface reporting only whether an operation succeeded or failed.
 */
package com.elraro.player.download;

public interface DownloadListener {

	void onDownloadBack(boolean isSuccess);
}

/*
 * Background thread that computes a file's MD5 and hands the digest to a listener. Callers set the
 * path and listener before starting it; run hashes the file and then notifies the listener if one
 * is set.
 */
package com.elraro.loader.mananger;

import com.obbetia.framework.skysdk.util.MD5Util;
import com.elraro.loader.listener.Md5CheckerListener;
import com.elraro.loader.utils.LLog;

import java.io.File;
import java.io.IOException;

public class CheckMd5Thread extends Thread {
	
	private String absPath;
	private Md5CheckerListener listener;
	
	public CheckMd5Thread() {
		absPath = "";
	}
	
	public void setListener(Md5CheckerListener listener) {
		this.listener = listener;
	}
	
	public void setFileAbsPath(String newAbsPath) {
		if (newAbsPath == null) {
			this.absPath = "";
		} else {
			this.absPath = newAbsPath;
		}
	}
	
	@Override
	public void run() {
		String md5 = this.getMd5();
		if (listener != null) {
			this.listener.checkMd5Over(md5);
		} else {
			LLog.e("CheckMd5Thread, listener = NULL...");
		}
	}
	
	/**
	 * Returns null on IOException, which is how the listener learns hashing failed; the timestamps
	 * logged around the call show its duration.
	 */
	private String getMd5() {
		String md5 = null;
		try {
			LLog.i("CheckMd5Thread, start = " + System.currentTimeMillis());
			md5 = MD5Util.getFileMD5String(new File(absPath));
			LLog.i("CheckMd5Thread, end>> = " + System.currentTimeMillis());
		} catch (IOException e) {
			LLog.e("CheckMd5Thread, IOException = " + e.getMessage());
			e.printStackTrace();
		}
		
		return md5;
	}
}

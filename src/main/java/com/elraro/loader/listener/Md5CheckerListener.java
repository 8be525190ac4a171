package com.elraro.loader.listener;

public interface Md5CheckerListener {
	/**
	 * check md5 over, return result
	 * @param md5: real package md5 string, can be null is something wrong
	 */
	void checkMd5Over(String md5);
}

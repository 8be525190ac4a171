/*
 * Cache entry for PluginConfig: a SoftReference to a TCSetData that also keeps the setting key
 * and, in a plain field, the same object, which is returned by getValue() while get() returns the
 * referent.
 */
package com.elraro.system.plugin;

import com.elraro.system.data.TCSetData;

import java.lang.ref.SoftReference;

public class SoftSetData extends SoftReference<TCSetData> {

	public SoftSetData(String key,TCSetData r) {
		super(r);
		mKey = key;
		mValue = r;
	}

	private String mKey = null;
	private TCSetData mValue = null;

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		this.mKey = key;
	}

	public TCSetData getValue() {
		return mValue;
	}

	public void setValue(TCSetData value) {
		mValue = value;
	}

}

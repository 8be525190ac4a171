/*
 * Maps the fixed set of TV-name keys to string resource IDs once, in the constructor. Each getText
 * call resolves a key to text through the Context, so the result follows the language active at
 * that moment. A single instance keeps the first Context passed in.
 */
package com.elraro.system.resource;

import android.content.Context;

import com.elraro.system.R;

import java.util.HashMap;

/** Localised texts for the TV-name keys (SKY_CFG_TV_TVNAME_*) a TV name may be stored as. */
public class SystemTextResource {

	private static SystemTextResource instance = null;

	private final Context mContext;
	private final HashMap<String, Integer> textIds = new HashMap<String, Integer>();

	private SystemTextResource(Context context) {
		mContext = context;
		textIds.put("SKY_CFG_TV_TVNAME_PARLOUR", R.string.SKY_CFG_TV_TVNAME_PARLOUR);
		textIds.put("SKY_CFG_TV_TVNAME_BEDROOM1", R.string.SKY_CFG_TV_TVNAME_BEDROOM1);
		textIds.put("SKY_CFG_TV_TVNAME_BEDROOM2", R.string.SKY_CFG_TV_TVNAME_BEDROOM2);
		textIds.put("SKY_CFG_TV_TVNAME_BEDROOM3", R.string.SKY_CFG_TV_TVNAME_BEDROOM3);
		textIds.put("SKY_CFG_TV_TVNAME_STUDY", R.string.SKY_CFG_TV_TVNAME_STUDY);
		textIds.put("SKY_CFG_TV_TVNAME_UNTITLED", R.string.SKY_CFG_TV_TVNAME_UNTITLED);
	}

	public static synchronized SystemTextResource getInstance(Context context) {
		if (instance == null) {
			instance = new SystemTextResource(context);
		}
		return instance;
	}

	/** The text for a TV-name key in the current language, or null for any other string. */
	public String getText(String key) {
		// Any key outside the six, including free text or null, gives null, as does a failing
		// resource lookup below.
		Integer id = key == null ? null : textIds.get(key);
		if (id == null || mContext == null) {
			return null;
		}
		try {
			return mContext.getString(id);
		} catch (Exception e) {
			return null;
		}
	}
}

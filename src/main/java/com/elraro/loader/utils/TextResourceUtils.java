/*
 * Resolves string resources by id through a Context held in a static field, which setContext must
 * fill before lookups return text.
 */
package com.elraro.loader.utils;

import android.content.Context;

public class TextResourceUtils {
	private static Context context;
	
	public static void setContext(Context mContext){
		context = mContext;
	}
	
	public static String getStringById(int id){
		// An empty string is returned when no context is set, or when the resource text is empty.
		String txt = "";
		if(context != null){
			CharSequence cs = context.getResources().getText(id);
			if(cs != null && cs.length() > 0){
				txt = cs.toString();
			}
		}else{
			LLog.e("getStringById, context is null");
		}
		return txt;
	}
}

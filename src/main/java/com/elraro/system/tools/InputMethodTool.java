/*
 * Reads and changes the system default input method stored in
 * Settings.Secure.DEFAULT_INPUT_METHOD, using SkyContext.context for the content resolver,
 * InputMethodManager and PackageManager. The setting holds an input method ID, while callers deal
 * in display labels: getDefautInputMethod maps the stored ID to its label, getInputMethodList
 * returns labels in InputMethodManager's list order, and setDefaultInputMethod accepts either a
 * label or an index into that same list. getMethods only logs the input method services it finds.
 * SkyContext.context must be set before any call.
 */
package com.elraro.system.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class InputMethodTool {

	/**
	 * Guards lazy creation so concurrent first calls still make one instance.
	 */
	private static Object initLock = new Object();
	private static InputMethodTool instance = null;
	public static InputMethodTool getInstance() {
		synchronized (initLock) {
			if (instance == null)
				instance = new InputMethodTool();
		}

		return instance;
	}

	public String getDefautInputMethod(){
		// The stored ID; null when no default is set.
		String mLastInputMethodId = Settings.Secure.getString(SkyContext.context.getContentResolver(),Settings.Secure.DEFAULT_INPUT_METHOD);
		Logger.i("kora mLastInputMethodId = "+mLastInputMethodId);
		InputMethodManager inputMethodManager = (InputMethodManager)SkyContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties = inputMethodManager.getInputMethodList();
		for(int k=0;k<mInputMethodProperties.size();k++){
			Logger.i("kora getDefautInputMethod mInputMethodProperties.get("+k+").getId() = "+mInputMethodProperties.get(k).getId());
			// If no installed input method has the stored ID, the raw ID (or null) is returned
			// instead of a label.
			if(mInputMethodProperties.get(k).getId().equals(mLastInputMethodId)){
				mLastInputMethodId = mInputMethodProperties.get(k).loadLabel(SkyContext.context.getPackageManager()).toString();
				break;
			}
		}
		return mLastInputMethodId;
	}

	/**
	 * k must index the list returned by getInputMethodList in the same order; an out-of-range k
	 * throws IndexOutOfBoundsException.
	 */
	public void setDefaultInputMethod(int k) {
		 InputMethodManager inputMethodManager = (InputMethodManager)SkyContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		 List<InputMethodInfo> mInputMethodProperties = inputMethodManager.getInputMethodList();
		 Logger.i("kora setDefaultInputMethod mInputMethodProperties.get("+k+").getId()="+mInputMethodProperties.get(k).getId());
		 Settings.Secure.putString(SkyContext.context.getContentResolver(),Settings.Secure.DEFAULT_INPUT_METHOD,mInputMethodProperties.get(k).getId());
	}

	public void setDefaultInputMethod(String name) {
		Logger.i("kora setDefaultInputMethod in value = "+name);
		InputMethodManager inputMethodManager = (InputMethodManager)SkyContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties = inputMethodManager.getInputMethodList();
		// Every input method whose label equals name is written in turn, so with duplicate labels
		// the last one wins; no match leaves the setting unchanged.
		for(int k=0;k<mInputMethodProperties.size();k++){
			if(mInputMethodProperties.get(k).loadLabel(SkyContext.context.getPackageManager()).toString().equals(name)){
				Logger.i("kora set input = "+mInputMethodProperties.get(k).getId());
				Settings.Secure.putString(SkyContext.context.getContentResolver(),Settings.Secure.DEFAULT_INPUT_METHOD,mInputMethodProperties.get(k).getId());
			}
		}
	}

	public List<String> getInputMethodList() {
		InputMethodManager inputMethodManager = (InputMethodManager)SkyContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = inputMethodManager.getInputMethodList();
        Settings.Secure.getString(SkyContext.context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
     
        // A null list from the manager gives an empty result instead of an exception.
        final int N = mInputMethodProperties == null ? 0: mInputMethodProperties.size();
        
        List<String> mInputMethodLabelsList = new ArrayList<String>();
        for (int i = 0; i < N; ++i) {
            InputMethodInfo property = mInputMethodProperties.get(i);
            CharSequence label = property.loadLabel(SkyContext.context.getPackageManager());
            mInputMethodLabelsList.add(label.toString());
        } 
        return mInputMethodLabelsList;
	}
	
	public void getMethods() {
		PackageManager localPackageManager = SkyContext.context.getPackageManager();
		// Finds installed services handling the input-method action, with their metadata.
		Intent localIntent = new Intent("android.view.InputMethod");
		List<ResolveInfo> localList = localPackageManager.queryIntentServices(localIntent,PackageManager.GET_META_DATA);
		for (int k = 0; k < localList.size(); k++) {
			ResolveInfo localResolveInfo = localList.get(k);
			ServiceInfo si = localResolveInfo.serviceInfo;
			new ComponentName(si.packageName,si.name);
			String pkgName = si.packageName;
			String clsName = si.name;
			Logger.i("si.pacageName=" + pkgName + " si.name=" + clsName);			
			// Logs each service whose declared permission is not BIND_INPUT_METHOD.
			if (!"android.permission.BIND_INPUT_METHOD".equals(si.permission)) {
				Logger.i("BIND  si.name=" + si.name);
			}
		} 
	}
}

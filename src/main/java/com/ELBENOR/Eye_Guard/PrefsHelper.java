/*
 * Thin wrapper over the private SharedPreferences file mysettings. init must run before any getter
 * or putter; otherwise prefs is null and they throw NullPointerException.
 */
package com.ELBENOR.Eye_Guard;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	
	public SharedPreferences prefs;
	
	
	public int getInt(String key, int defaultValue){
		return prefs.getInt(key, defaultValue);
	}
	
	/**
	 * The Boolean default is unboxed, so passing null throws NullPointerException.
	 */
	public Boolean getBoolean(String key, Boolean defaultValue){
		return prefs.getBoolean(key, defaultValue);
	}
	
	public String getString(String key, String defaultValue){
		return prefs.getString(key, defaultValue);
	}
	
	public void init(Context con) {
		prefs = con.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
	}
	
	/**
	 * commit writes synchronously on the calling thread, and its success result is discarded.
	 */
	public void putInt(String key, int value) {
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(key, value);
		prefEditor.commit();
	}
	
	public void putBoolean(String key, Boolean value) {
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(key, value);
		prefEditor.commit();
	}
	
	public void putString(String key, String value) {
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(key, value);
		prefEditor.commit();
	}
	
	
}

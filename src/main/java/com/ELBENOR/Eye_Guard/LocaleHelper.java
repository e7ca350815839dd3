/*
 * Applies the app language chosen in preferences by setting the default Locale and updating the
 * application Resources configuration. The stored spinner index selects English (0), Russian (1)
 * or a recorded system locale (2, the default); any other index changes nothing. Pre-Lollipop and
 * newer devices take separate branches, which differ in how the Locale is built and in what is
 * recorded for index 2.
 */
package com.ELBENOR.Eye_Guard;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper {

	PrefsHelper prefs = new PrefsHelper();
	
	/**
	 * Initialises prefs from the given context itself, so callers do not need to call init first.
	 */
	public void setLocale(Context context) {
		prefs.init(context);
		int spinnerItem = prefs.getInt("APP_PREFERENCES_Spinner_Lang", 2);
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ){
				if(spinnerItem == 0){
					String languageToLoad  = "en_US";
					Locale locale = new Locale(languageToLoad);
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					context.getApplicationContext().getResources().updateConfiguration(config, null);
					}
				if(spinnerItem == 1){
					String languageToLoad  = "ru_RU";
					Locale locale = new Locale(languageToLoad);
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					context.getApplicationContext().getResources().updateConfiguration(config, null);
					}
				if(spinnerItem == 2){
					// On the first run this only records the current default locale via toString
					// and applies nothing. Later runs apply that recorded value, so it stays the
					// same even if the device language changes afterwards.
					if(prefs.getBoolean("APP_PREFERENCES_First", true)){
						prefs.putString("APP_PREFERENCES_Locale", Locale.getDefault().toString());
						prefs.putBoolean("APP_PREFERENCES_First", false);
					}
					else{
						String languageToLoad  = prefs.getString("APP_PREFERENCES_Locale", "en_US");
						Locale locale = new Locale(languageToLoad);
						Locale.setDefault(locale);
						Configuration config = new Configuration();
						config.locale = locale;
						context.getApplicationContext().getResources().updateConfiguration(config, null);
					}
				}
			}
			else {
				if(spinnerItem == 0){
					String languageToLoad  = "en";
					String countryToLoad = "US";
					Locale locale = new Locale(languageToLoad, countryToLoad);
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					context.getApplicationContext().getResources().updateConfiguration(config, null);
					}
				if(spinnerItem == 1){
					String languageToLoad  = "ru";
					String countryToLoad = "RU";
					Locale locale = new Locale(languageToLoad, countryToLoad);
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					context.getApplicationContext().getResources().updateConfiguration(config, null);
					}
				if(spinnerItem == 2){
					if(prefs.getBoolean("APP_PREFERENCES_First", true)){
						// This branch records only the language code, which the one-argument
						// Locale constructor below takes.
						prefs.putString("APP_PREFERENCES_Locale", Locale.getDefault().getLanguage());
						prefs.putBoolean("APP_PREFERENCES_First", false);
					}
					else{
						String languageToLoad  = prefs.getString("APP_PREFERENCES_Locale", "en");
						Locale locale = new Locale(languageToLoad);
						Locale.setDefault(locale);
						Configuration config = new Configuration();
						config.locale = locale;
						context.getApplicationContext().getResources().updateConfiguration(config, null);
					}
				}
			}				
	    }
}

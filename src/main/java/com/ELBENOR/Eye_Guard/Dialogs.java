/*
 * Runs the prompt activity. onCreate initializes PrefsHelper and the locale, loads prefs,
 * optionally goes fullscreen and wakes the screen for five seconds when helperShown is 0. It then
 * finds the buttons and radios and sizes their text. Both button paths first dismiss notification
 * 1 and write APP_PREFERENCES_TreningOn before leaving or moving on. The back key branches on
 * helperShown in the same way as skip. The pref helpers depend on prefs being loaded in onCreate
 * before any click can arrive.
 */
package com.ELBENOR.Eye_Guard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

/**
 * Prompt screen with help and skip buttons. Help stores the three radio choices and starts
 * Exercises2. Skip behaves according to AlarmManagerBroadcastReceiver.helperShown.
 */
@SuppressLint("NewApi") public class Dialogs extends Activity implements View.OnClickListener {
	
	SharedPreferences prefs;

	RadioButton femaleRadio;
	RadioButton maleRadio;
	RadioButton lowRadio;
	
	Button helpButton;
	Button skipButton;
	
	PrefsHelper settings = new PrefsHelper();
	
	LocaleHelper localeHelper = new LocaleHelper();

	private Boolean getBooleanPref(String option, Boolean dfl) {
		return prefs.getBoolean(option, dfl);
	}
	
	/**
	 * commit writes synchronously, so the value is stored before the startActivity that follows it
	 * in onClick runs.
	 */
	private void putBooleanPref(String option, Boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(option, value);
		
		editor.commit();
	}
	
	/**
	 * Reads APP_PREFERENCES_TEXT_SIZE (default 0). Value 0 gives all five views the small size.
	 * Values 1 and 2 give the buttons the dialog-specific medium or large dimension and the radios
	 * the general one. Any other value keeps the layout's sizes. It needs the views found first,
	 * as onCreate does before calling it.
	 */
	public void applyTextSize(){
		switch(settings.getInt("APP_PREFERENCES_TEXT_SIZE",0)){
		case 0:{
			// getDimension already returns pixels, hence COMPLEX_UNIT_PX.
			helpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_small));
			skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_small));
			femaleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_small));
			maleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_small));
			lowRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_small));
			break;
			}
		case 1:{
			helpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_medium_dialog));
			skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_medium_dialog));
			femaleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_medium));
			maleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_medium));
			lowRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_medium));
			break;
			}
		case 2:{
			helpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_large_dialog));
			skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_large_dialog));
			femaleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_large));
			maleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_large));
			lowRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_large));
			break;
			}
		}
	}
	
	/**
	 * Removes this app's notification with the given id, and onClick passes 1.
	 */
	public static void cancelNotification(Context ctx, int notifyId) {
	    String ns = Context.NOTIFICATION_SERVICE;
	    NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
	    nMgr.cancel(notifyId);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settings.init(getApplicationContext());
		localeHelper.setLocale(getApplicationContext());
		
		prefs = getSharedPreferences("mysettings",Context.MODE_PRIVATE);
		
	    // Window features have to be requested before setContentView below, otherwise
	    // requestWindowFeature throws. Fullscreen is on unless APP_FULL was stored as false.
	    if (getBooleanPref("APP_FULL", true)) {
	        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
	    } 
		setContentView(R.layout.dialogs);
		
		Context context = getApplicationContext();
		// Only when helperShown is 0 does the prompt wake the screen, and the timed lock releases
		// itself.
		if(AlarmManagerBroadcastReceiver.helperShown == 0){
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	    	PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK |
					 PowerManager.ACQUIRE_CAUSES_WAKEUP), "Eye Guard");
	    	wl.acquire(5000); // wake the screen for five seconds
		}
		
		
		
		helpButton = (Button)findViewById(R.id.btnHelp);
		helpButton.setOnClickListener(this);
		
		skipButton = (Button)findViewById(R.id.btnSkip);
		skipButton.setOnClickListener(this);

		femaleRadio = (RadioButton)findViewById(R.id.radioF);
		maleRadio = (RadioButton)findViewById(R.id.radioM);
		lowRadio = (RadioButton)findViewById(R.id.radioL);
		applyTextSize();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	
		Intent intent;
		
		switch (v.getId()) {
		case R.id.btnHelp:
			cancelNotification(v.getContext(),1);
			// All three radio states are stored, true only for the checked ones.
			putBooleanPref("APP_PREFERENCES_HelperF", femaleRadio.isChecked());
			putBooleanPref("APP_PREFERENCES_HelperM", maleRadio.isChecked());
			putBooleanPref("APP_PREFERENCES_HelperL", lowRadio.isChecked());
			putBooleanPref("APP_PREFERENCES_TreningOn", true);
			intent = new Intent(this, Exercises2.class);
			startActivity(intent);
			break;
		case R.id.btnSkip:
			cancelNotification(v.getContext(),1);
			// With helperShown 1, skipping still opens Exercises2 with training off; otherwise the
			// prompt just closes.
			if(AlarmManagerBroadcastReceiver.helperShown==1){
				putBooleanPref("APP_PREFERENCES_TreningOn", false);
				intent = new Intent(this, Exercises2.class);
				startActivity(intent);
			}
			else{
				putBooleanPref("APP_PREFERENCES_TreningOn", false);
				finish();
			}
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
		if(AlarmManagerBroadcastReceiver.helperShown==0){
	    	finish();
		}
		else{
			startActivity(new Intent(this, Exercises2.class));
		}
		
		// The default back handling finishes this activity, so it also closes in the branch that
		// starts Exercises2.
		super.onBackPressed();
	}

}

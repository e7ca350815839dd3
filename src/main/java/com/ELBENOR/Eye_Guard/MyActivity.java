/*
 * Main screen: it shows a random hint sized from a saved setting, adds a banner ad when a network
 * is active, and routes button taps either to other screens or to toggling the break reminder. Two
 * preference stores are in play: the PrefsHelper settings for text size, and the "mysettings"
 * SharedPreferences for the timer flags. The start button reads APP_PREFERENCES_AlarmTimer to
 * decide whether to start or stop, then writes it back, so the icon chosen in onCreate matches on
 * the next launch. Starting sets the static minute fields on AlarmManagerBroadcastReceiver before
 * scheduling, and stopping cancels the alarms of both receivers.
 */
package com.ELBENOR.Eye_Guard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MyActivity extends Activity implements OnClickListener {
 	final int mode = 1;
 	LocaleHelper localeHelper = new LocaleHelper();
 	PrefsHelper settings = new PrefsHelper();
 	TextView quoteText;
	ImageButton startButton;
	ImageButton optionsButton;
	ImageButton scheduleButton;
	ImageButton exercisesButton;
	ImageButton tableButton;
	private AlarmManagerBroadcastReceiver alarmManagerReceiver;
	private AlarmReceiver alarmReceiver;
	
	 /**
	  * Opened in onCreate before any getBooleanPref, getIntPref or setBooleanPref call; those
	  * helpers dereference it, so calling them any earlier would throw.
	  */
	 SharedPreferences prefs;
	 private AdView adView;

	 /**
	  * A missing key reads as false, so on a fresh install the timer counts as off.
	  */
	 private Boolean getBooleanPref(String Key) {
			return prefs.getBoolean(Key, false);
	 }
	 
	private Boolean getBooleanPref(String Key, Boolean Default) {
		return prefs.getBoolean(Key, Default);
	 }
	
	 /**
	  * Puts the message into the custom toast_layout view and shows it centred at the bottom,
	  * raised 35 pixels from the edge.
	  */
	 private void showToast(String Message, int Duration) {

			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

			// Set the Text to show in TextView
			TextView text = (TextView) layout.findViewById(R.id.text);
			
			text.setText(Message);
			text.setGravity(Gravity.CENTER_VERTICAL);
			
			Toast toast = new Toast(getApplicationContext()); 
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 35);
			toast.setDuration(Duration);
			toast.setView(layout);
			toast.show();
		 }
	 
	    /**
	     * Treats any active network as available, whether or not it is connected yet; the ad
	     * banner is attached only when this returns true.
	     */
	    public static boolean isNetworkAvailable(final Context context) {
	        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
	        return connectivityManager.getActiveNetworkInfo() != null;
	    } 

	 private int getIntPref(String Key, int Default) {
			return prefs.getInt(Key, Default);
	 }
	 
	 /**
	  * commit writes synchronously, so the flag is stored before the caller's next step reads it
	  * or acts on it.
	  */
	 private void setBooleanPref(String Key, Boolean Value) {
			SharedPreferences.Editor editor = prefs.edit();

			editor.putBoolean(Key, Value);
			editor.commit();

	 }
	 
	 
	/**
	 * Maps the saved size index to a dimension: 0 is small, 1 medium and 2 large, and any other
	 * value leaves the current size as it is. getDimension returns pixels, which is why the unit
	 * is COMPLEX_UNIT_PX. It needs quoteText to be set, so onCreate calls it last.
	 */
	public void updateTextSize() {

		switch (settings.getInt("APP_PREFERENCES_TEXT_SIZE", 0)) {
		case 0:
			quoteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.text_size_small));
			break;
		case 1:
			quoteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.text_size_medium));

			break;
		case 2:
			quoteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.text_size_large));
			break;
		}
	}

    /**
     * Counterpart of startRepeatingTimer: it cancels through the same receiver instance, with the
     * same null guard.
     */
    public void cancelRepeatingTimer(View view){
        Context context = this.getApplicationContext();
        if(alarmManagerReceiver != null){
            alarmManagerReceiver.cancelAlarm(context);
        }
    }
 
    @Override
    public void onBackPressed() {
        finish(); //закрываем текущее активити
        super.onBackPressed();
    }
	
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.btnStart:

			// The flag being off means the reminder is idle, so this branch starts it and the else
			// branch stops it.
			if (!getBooleanPref("APP_PREFERENCES_AlarmTimer")) {
				String[] intervals;
				showToast(getApplicationContext().getString(R.string.timerON), Toast.LENGTH_SHORT);
				startButton.setImageResource(R.drawable.mainstop);
				// Any pending single alarm is cancelled before the repeating one is scheduled.
				stopTimer(v);
				setBooleanPref("APP_PREFERENCES_AlarmTimer", true);
				setBooleanPref("APP_PREFERENCES_FirstAlarm", true);
				intervals = v.getResources().getStringArray(R.array.Interval);
				
				// Both arrays are indexed by a saved position (defaults 1 and 3), and the chosen
				// entry text is parsed with Integer.decode; a saved index past the end of its
				// array throws.
				AlarmManagerBroadcastReceiver.relaxMinutes = Integer.decode(getApplicationContext().getResources().getStringArray(R.array.IntervalRelax)[getIntPref("APP_TIME_RELAX", 1)]);
				AlarmManagerBroadcastReceiver.intervalMinutes = Integer.decode(intervals[getIntPref("APP_PREFERENCES_Spinner", 3)]);
				
				// With the relax option off, the relax length is forced to zero whatever was read
				// above.
				if(!getBooleanPref("APP_TIME_TO_RELAX", false)){
					AlarmManagerBroadcastReceiver.relaxMinutes = 0;
				}
				
				// Scheduling comes last, so both static minute values are already assigned when it
				// runs.
				startRepeatingTimer(v);
			}
			else{
				
				showToast(getApplicationContext().getString(R.string.timerOFF), Toast.LENGTH_SHORT);
				startButton.setImageResource(R.drawable.mainstart);
				stopTimer(v);
				setBooleanPref("APP_PREFERENCES_AlarmTimer", false);
				setBooleanPref("APP_PREFERENCES_FirstAlarm", false);
				cancelRepeatingTimer(v);
				
			}
			break;
		case R.id.btnOptions:

			intent = new Intent(this, Options.class);
			startActivity(intent);
			break;
		case R.id.btnSchedule:

			intent = new Intent(this, Schedule.class);
			startActivity(intent);
			break;
		case R.id.btnExercises:

			intent = new Intent(this, Exercises2.class);
			startActivity(intent);
			break;
		case R.id.btnTable:

			intent = new Intent(this, Table.class);
			startActivity(intent);
			break;

		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings.init(this.getApplicationContext());
		localeHelper.setLocale(getApplicationContext());
		
		// Opened before the window setup because the fullscreen choice is read from this store.
		prefs = getSharedPreferences("mysettings", MODE_PRIVATE);

		// requestWindowFeature is honoured only before setContentView, so this block must stay
		// above it; a missing key means fullscreen.
		if (getBooleanPref("APP_FULL", true)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

		setContentView(R.layout.main);
		quoteText = (TextView) findViewById(R.id.txtQuote);
		 
        String[] quotes = getApplicationContext().getResources().getStringArray(R.array.HintD);
        Random random = new Random();
        
        // nextInt throws on a bound of zero, so the HintD array must not be empty; five hints, for
        // example, give an index from 0 to 4.
        int index = random.nextInt(quotes.length);
        quoteText.setText(quotes[index]);
        
		alarmManagerReceiver = new AlarmManagerBroadcastReceiver();
		alarmReceiver = new AlarmReceiver();
	    // The AdView is created in every case, so the lifecycle methods below can call it even
	    // when it was never added to the layout.
	    adView = new AdView(this);
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        if (isNetworkAvailable(getApplicationContext()))
    		{
    	    	adView.setAdSize(AdSize.BANNER);
    	        RelativeLayout rlmain = (RelativeLayout) findViewById(R.id.rlmain1); // get main container
    	        rlmain.addView(adView);
    	    	
    	    	 AdRequest adRequest = new AdRequest.Builder().build();
    	    	    adView.loadAd(adRequest);
    		}
		
		startButton = (ImageButton) findViewById(R.id.btnStart);
		startButton.setOnClickListener(this);

		optionsButton = (ImageButton) findViewById(R.id.btnOptions);
		optionsButton.setOnClickListener(this);

		scheduleButton = (ImageButton) findViewById(R.id.btnSchedule);
		scheduleButton.setOnClickListener(this);

		exercisesButton = (ImageButton) findViewById(R.id.btnExercises);
		exercisesButton.setOnClickListener(this);

		tableButton = (ImageButton) findViewById(R.id.btnTable);
		tableButton.setOnClickListener(this);

		// The icon follows the stored state: the start image when stopped, the stop image when
		// running.
		if (!getBooleanPref("APP_PREFERENCES_AlarmTimer"))
			startButton.setImageResource(R.drawable.mainstart);
		else
			startButton.setImageResource(R.drawable.mainstop);
		
	 	updateTextSize();
		
		
	}

 
	 @Override
	    public void onDestroy() {
	        // Destroy the AdView.
	        adView.destroy();
	        super.onDestroy();
	    }
	 
	 @Override
	    public void onPause() {
	        // Pause the AdView.
	        adView.pause();
	        super.onPause();
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        adView.resume();
	    }
	    
	    @Override
	    protected void onStart() {
	        super.onStart();
	    }
	 
 
	/**
	 * The null check covers calls made before onCreate creates the receiver; the application
	 * context is passed rather than the activity.
	 */
	public void startRepeatingTimer(View view) { 
		Context context = this.getApplicationContext();
		if (alarmManagerReceiver != null) {
			alarmManagerReceiver.scheduleAlarm(context);
		}
	}

	/**
	 * startTimer and stopTimer drive the separate AlarmReceiver; only stopTimer is called here,
	 * from both branches of the start button.
	 */
	public void startTimer(View view) {
		Context context = this.getApplicationContext();
		if (alarmReceiver != null) {
			alarmReceiver.scheduleAlarm(context);
		}
	}

	public void stopTimer(View view) {
		Context context = this.getApplicationContext();
		if (alarmReceiver != null) {
			alarmReceiver.cancelAlarm(context);
		}
	}

}

/*
 * Decides, on each received alarm broadcast, whether to alert the user, and if so wakes the screen
 * and gives any enabled mix of notification, vibration and ringtone. onReceive loads the
 * "mysettings" preferences into the prefs field first, because every pref helper and isAlarmTime
 * read that field. onReceive also parses the interval and relax choices from resource arrays into
 * static fields of AlarmManagerBroadcastReceiver. scheduleAlarm then uses those fields to set a
 * one-shot wake-up alarm aimed back at this receiver, and cancelAlarm drops that alarm.
 */
package com.ELBENOR.Eye_Guard;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Set at the start of onReceive and null until then, so the pref helpers throw a
	 * NullPointerException if they are called earlier.
	 */
	SharedPreferences prefs;
	
	/**
	 * Initialized with the context in onReceive before showNotification reads the badge count from
	 * it.
	 */
	PrefsHelper settings = new PrefsHelper();
	
	/**
	 * Fetched again on every showNotification call before notify uses it.
	 */
	NotificationManager nm;
	
	Calendar cal = Calendar.getInstance();
	
	private int getIntPref(String pref, int dflt) {
		return prefs.getInt(pref, dflt);
	}
	
	private String getRingtonePref(String pref) {
		// When no ringtone has been stored, this falls back to the string form of the system's
		// default notification sound URI.
		return prefs.getString(pref, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
	}
	
	// true when today is an enabled day and the current time lies within the configured hours
	private boolean isAlarmTime() {
		// A fresh Calendar is read here, so the check uses the time of this call.
		Calendar cal = Calendar.getInstance();
		
		// Every weekday block runs the same test. Monday to Friday are enabled by default and
		// Saturday and Sunday are not. Within a block, the first branch accepts hours strictly
		// between the start and end hour. The second accepts the start hour from the start minute
		// on, and the third accepts the end hour up to and including the end minute.
		if(getBooleanPref("APP_PREFERENCES_Mo", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			// With the defaults 10:00 to 17:30, 12:15 passes this branch, 10:00 passes the next
			// one (0 <= 0) and 17:30 passes the third (30 >= 30). At 9:59 and 17:31 all three
			// fail.
			if((getIntPref("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY))) {
				return true;
			}
			else if((getIntPref("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE))) {
				return true;
			} else if((getIntPref("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE))) {
				return true;
			}
		}
		
		if(getBooleanPref("APP_PREFERENCES_Tu", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			if((getIntPref("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY))) {
				return true;
			}
			else if((getIntPref("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE))) {
				return true;
			} else if((getIntPref("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE))) {
				return true;
			}
			
		}
		
		if(getBooleanPref("APP_PREFERENCES_We", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			if((getIntPref("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY))) {
				return true;
			}
			else if((getIntPref("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE))) {
				return true;
			} else if((getIntPref("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE))) {
				return true;
			}
		}
		
		if(getBooleanPref("APP_PREFERENCES_Th", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			if((getIntPref("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY))) {
				return true;
			}
			else if((getIntPref("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE))) {
				return true;
			} else if((getIntPref("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE))) {
				return true;
			}
			
		}
		
		if(getBooleanPref("APP_PREFERENCES_Fr", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			if((getIntPref("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY))) {
				return true;
			}
			else if((getIntPref("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE))) {
				return true;
			} else if((getIntPref("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE))) {
				return true;
			}
			
		}
		
		if(getBooleanPref("APP_PREFERENCES_Sa", false) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			if((getIntPref("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY))) {
				return true;
			}
			else if((getIntPref("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE))) {
				return true;
			} else if((getIntPref("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE))) {
				return true;
			}
			
		}
		
		if(getBooleanPref("APP_PREFERENCES_Su", false) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			if((getIntPref("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY))) {
				return true;
			}
			else if((getIntPref("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE))) {
				return true;
			} else if((getIntPref("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)) && (getIntPref("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE))) {
				return true;
			}
			
		}
		
		// Reached when today is disabled or the time lies outside the window.
		return false;
	}
	
	private boolean getBooleanPref(String pref, Boolean dflt) {
		return prefs.getBoolean(pref, dflt);
	}
	

	/**
	 * Builds one notification with the app name as title, NotificationTextEnd as ticker and text,
	 * and the stored APP_txtWAllTime count as its number, then posts it. Below Jelly Bean it uses
	 * the support NotificationCompat.Builder, otherwise the platform Notification.Builder, and
	 * both branches set the same fields.
	 */
	void showNotification(Context context){
		
		Notification notification;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// make the notification clickable by using an intent
			Intent i = new Intent();
			i.putExtra("filename", "somefile");
			PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
		
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// Auto-cancel removes the notification when the user taps it.
			builder.setAutoCancel(true);
			builder.setTicker(context.getResources().getString(R.string.NotificationTextEnd));
			builder.setContentTitle(context.getResources().getString(R.string.app_name));
			builder.setContentText(context.getResources().getString(R.string.NotificationTextEnd));
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentIntent(pi);
			builder.setOngoing(false);
			builder.setNumber(settings.getInt("APP_txtWAllTime", 0));
			notification = builder.build();
			
		}
		else
		{
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// make the notification clickable by using an intent
				Intent i = new Intent();
				i.putExtra("filename", "somefile");
				PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
			
				android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
				builder.setAutoCancel(true);
				builder.setTicker(context.getResources().getString(R.string.NotificationTextEnd));
				
				builder.setContentTitle(context.getResources().getString(R.string.app_name));
				builder.setContentText(context.getResources().getString(R.string.NotificationTextEnd));
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setContentIntent(pi);
				builder.setOngoing(false);
				builder.setNumber(settings.getInt("APP_txtWAllTime", 0));
				notification = builder.build();
		}
		
		
		
		// Posting under id 2 replaces any earlier notification with that id from this app instead
		// of adding a second one.
		nm.notify(2, notification);
	}
	
	/**
	 * Rebuilds the same broadcast PendingIntent that scheduleAlarm uses (this receiver, request
	 * code 0). Extras are ignored when PendingIntents are matched, so this cancels that alarm even
	 * though the onetime extra is absent here.
	 */
	public void cancelAlarm(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * Sets a one-shot RTC_WAKEUP alarm that wakes the device and broadcasts back to this receiver.
	 * Setting it again with the matching PendingIntent replaces the pending alarm. It reads
	 * relaxMinutes as last stored, which onReceive refreshes from preferences.
	 */
	@SuppressLint("NewApi")
	public void scheduleAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmReceiver.class);
		i.putExtra("onetime", Boolean.TRUE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// The delay in ms is relaxMinutes × 1000 × secondsPerMinute. For example, relaxMinutes 2
		// and secondsPerMinute 60 give 120 000 ms.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (AlarmManagerBroadcastReceiver.relaxMinutes * 1000) * AlarmManagerBroadcastReceiver.secondsPerMinute, pi);
	}


	/**
	 * Runs for each delivered broadcast, and the intent's contents are not read.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = context.getSharedPreferences("mysettings",Context.MODE_PRIVATE);
		settings.init(context);
		String[] intervals = context.getResources().getStringArray(R.array.Interval);
		String[] relax = context.getResources().getStringArray(R.array.IntervalRelax);
		// The saved spinner position (default 3) indexes the Interval array, and Integer.decode
		// parses that entry, so it may be decimal, 0x hex or leading-0 octal. A position outside
		// the array throws ArrayIndexOutOfBoundsException, and a non-numeric entry throws
		// NumberFormatException.
		AlarmManagerBroadcastReceiver.intervalMinutes = Integer.decode(intervals[prefs.getInt("APP_PREFERENCES_Spinner", 3)]);
		// These statics are shared with AlarmManagerBroadcastReceiver, and scheduleAlarm reads
		// relaxMinutes from there.
		AlarmManagerBroadcastReceiver.relaxMinutes = Integer.decode(relax[prefs.getInt("APP_TIME_RELAX", 1)]);

      // Alerts happen only inside the configured days and hours and only when APP_TIME_TO_RELAX is
      // true, which defaults to false. Otherwise the receiver just updates the two statics and
      // returns.
      if(isAlarmTime() && getBooleanPref("APP_TIME_TO_RELAX", false)) {
    	PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK |
    	         PowerManager.ACQUIRE_CAUSES_WAKEUP), "Eye Guard");
    	// The timeout form releases the lock by itself, which is why no release call follows.
    	wl.acquire(5000); // wake the screen for five seconds

		
		if(getBooleanPref("APP_PREFERENCES_Not", true)) {
			showNotification(context);
		}

		if(getBooleanPref("APP_PREFERENCES_Vibro", true)) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		    // A pattern alternates off and on durations in ms, starting with a delay, and -1 plays
		    // it once. The short pattern gives a 900 ms wait and then one 600 ms buzz. The loud
		    // one gives buzzes of 600, 900 and 900 ms (2400 ms in all), separated by pauses of 900
		    // and 100 ms.
		    long[] pattern = {900, 600, 900};
		    if(getBooleanPref("APP_LOUD", false)){
		        long[] patternLong = {900, 600, 900, 900, 100, 900, 600};
		        vibrator.vibrate(patternLong, -1);
		    }else vibrator.vibrate(pattern, -1);
		}
	
		//Alarm sound
		if (getBooleanPref("APP_PREFERENCES_Alarm", true)){	  
					Uri uri = Uri.parse(getRingtonePref("APP_PREFERENCES_RingtoneManager"));
		    		    
		            // The application context outlives this receiver call, and the completion
		            // listener uses the AudioManager after onReceive has returned.
		            final Context appContext = context.getApplicationContext();  
		            final AudioManager audio = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		            
		            // The completion listener puts this level back.
		            int oldVol = audio.getStreamVolume(AudioManager.STREAM_ALARM);
		            
		            // Flag 0 changes the alarm stream level without showing the volume panel or
		            // playing a sound.
		            audio.setStreamVolume(AudioManager.STREAM_ALARM, oldVol, 0);
					
					MediaPlayer mPlayer= new MediaPlayer();
					// The stream type is set before setDataSource and prepare, as MediaPlayer
					// requires for it to take effect.
					mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM); 
					try {
						mPlayer.setDataSource(context, uri);
						// prepare blocks until the sound is loaded, and any failure here or in
						// setDataSource jumps to the catch.
						mPlayer.prepare();
						mPlayer.start();
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// The player is released when playback completes, or when it fails below.
								mp.release();
								audio.setStreamVolume(AudioManager.STREAM_ALARM, oldVol, 0);
							}
						});
					} catch (Exception e) {
						// playback failures are ignored, but the player is released
						mPlayer.release();
					}
		    	}
		}
	}
}

/*
 * On each received broadcast, reads the saved interval choice, converts it through the Interval
 * resource array and schedules a repeating wake-up alarm that broadcasts to
 * AlarmManagerBroadcastReceiver. A partial wake lock is held around this work and released right
 * after.
 */
package com.ELBENOR.Eye_Guard;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

public class BootReceiver extends BroadcastReceiver
{
	int intervalMinutes;
	
	SharedPreferences prefs;
	
	private int getIntPref(String pref, int dflt) {
		return prefs.getInt(pref, dflt);
	}

  @SuppressLint("NewApi") @Override
  public void onReceive(Context context, Intent intent)
  {
	  prefs = context.getSharedPreferences("mysettings",Context.MODE_PRIVATE);
	  String[] intervals = context.getResources().getStringArray(R.array.Interval);

	  PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	  // keep the CPU awake until the alarm is set
      PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Eye Guard");
      wl.acquire();
      intervalMinutes = Integer.decode(intervals[getIntPref("APP_PREFERENCES_Spinner", 3)]);
      scheduleRepeatingAlarm(context);
      wl.release();
  }
  
  public void scheduleRepeatingAlarm(Context context)
  {
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
      i.putExtra("onetime", Boolean.FALSE);
      PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
      // The first trigger is the current time, so it fires at once and then every intervalMinutes
      // × 1000 × secondsPerMinute ms. For example, 15 minutes at 60 seconds per minute gives 900
      // 000 ms. The matching PendingIntent replaces any earlier repeating alarm.
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMinutes * 1000 * AlarmManagerBroadcastReceiver.secondsPerMinute, pi);
  }

} // end of BootReceiver

/*
 * Home-screen widget provider that shows daily and total counters from the shared PrefsHelper
 * store and turns taps into broadcasts back to itself. On each update it first initialises the
 * store, resets the day's counters if the calendar date has changed, and then rebuilds the views.
 * onReceive handles the custom actions: the image opens the exercises screen, and each figure or
 * its icon shows a toast that explains it. onEnabled and onDisabled keep APP_WIDGET true while at
 * least one instance exists.
 */
package com.ELBENOR.Eye_Guard;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyWidget extends AppWidgetProvider {
    final String logTag = "myLogs";
    /**
     * Static and shared by every call; each lifecycle method that reads it calls init(context)
     * first, and the static helpers below assume that has already happened.
     */
    public static PrefsHelper settings = new PrefsHelper();
    /**
     * Action strings for the click broadcasts; onReceive compares incoming actions against these
     * same fields.
     */
    public static String actionStartExercise = "EyeGuardAction";
    public static String actionTime = "EyeGuardActionTime";
    public static String actionAllCount = "EyeGuardActionEALL";
    public static String actionExerciseCount = "EyeGuardActionEXE";
    public static String actionTimeExercise = "EyeGuardActionTimeEXE";

	/**
	 * Sums 17 two-digit counters packed into APP_EXE_COUNT. The inner loop adds 1 to pos i times,
	 * so pos equals 2*i: counter 3 starts at pos 6 and is read from substring(6, 8), and the last
	 * counter ends at index 34. The stored string must hold at least 34 characters; only the parse
	 * is guarded, so a non-numeric slot simply adds nothing.
	 */
	public static int getTotalExerciseCount() {
		int sum = 0;

		int pos = 0;
		String defaultCounts = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
		String counts = settings.getString("APP_EXE_COUNT", defaultCounts);

		// each of the 17 counters takes two digits
		for (int i = 0; i < 17; i++) {
			pos = i;

			if (i != 0)
				for (int j = 0; j < i; j++) {
					pos++;
				}

			String slot = counts.substring(pos, pos + 2);
			
			try {
				sum = sum + Integer.parseInt(slot);
			} catch (Exception e) {
			}
		}

		return sum;

	}

 	/**
 	 * Inflated with a null root because a receiver has no parent view; the text is set from a
 	 * string resource id.
 	 */
 	private void showToast(Context context,int id, int Duration) {
		
		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.toast_layout, null);

			// Set the Text to show in TextView
			TextView text = (TextView) layout.findViewById(R.id.text);
			
			text.setText(id);
			text.setGravity(Gravity.CENTER_VERTICAL);
			
			Toast toast = new Toast(context); 
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 35);
			toast.setDuration(Duration);
			toast.setView(layout);
			toast.show();
		 }
	
	

	/**
	 * The texts come straight from settings with fixed suffixes, so a total of 12 shows as
	 * "12/48". Every click target gets a broadcast PendingIntent with request code appWidgetId and
	 * flags 0, so an existing matching PendingIntent is reused as it is, while intents that differ
	 * only by action stay distinct. The finished views go to every instance of this provider
	 * through its ComponentName, not only to appWidgetId.
	 */
	static void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		String exercisesToday = String.valueOf(getTotalExerciseCount()) 	+ "/48";
		String level = String.valueOf(settings.getInt("APP_txtWLVL", 0));
		String sessionsToday = String.valueOf(settings.getInt("APP_txtWAllTime", 0))+"/9";
 		String allCount = String.valueOf(settings.getInt("APP_ALL_COUNT", 0));
		String nextAlertTime = settings.getString("APP_txtWTimeTo","--:--");
		// Construct the RemoteViews object
		RemoteViews widgetView = new RemoteViews(context.getPackageName(),
				R.layout.widget);

		// set our views with their text
		
		widgetView.setTextViewText(R.id.txtWinDay, exercisesToday);

		widgetView.setTextViewText(R.id.txtWLVL, level);
		widgetView.setTextViewText(R.id.txtWAllTime, sessionsToday);
		widgetView.setTextViewText(R.id.txtWAll, allCount);
		widgetView.setTextViewText(R.id.txtWTimeTo, nextAlertTime);
		
		
		// Tapping the main image sends actionStartExercise, which onReceive turns into opening
		// Exercises2.
		Intent startIntent = new Intent(context, MyWidget.class);
		startIntent.setAction(actionStartExercise);
		startIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent startPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, startIntent, 0);
		
			    widgetView.setOnClickPendingIntent(R.id.ivWidget,
			    		startPendingIntent);
		
		Intent timeTextIntent = new Intent(context, MyWidget.class);
		timeTextIntent.setAction(actionTime);
		timeTextIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		// Each text and its icon have the same action and request code, so both views resolve to
		// one PendingIntent.
		PendingIntent timeTextPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, timeTextIntent, 0);
		
			    widgetView.setOnClickPendingIntent(
			    		R.id.txtWTimeTo,
			    		timeTextPendingIntent);
			    
		Intent timeIconIntent = new Intent(context, MyWidget.class);
		timeIconIntent.setAction(actionTime);
		timeIconIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent timeIconPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, timeIconIntent, 0);
		
			    widgetView.setOnClickPendingIntent(
				R.id.ivw4, timeIconPendingIntent);	    
			    
		Intent allCountTextIntent = new Intent(context, MyWidget.class);
		allCountTextIntent.setAction(actionAllCount);
		allCountTextIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent allCountTextPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, allCountTextIntent, 0);
		
			    widgetView.setOnClickPendingIntent(
			    		R.id.txtWAll,
			    		allCountTextPendingIntent);
		
		Intent allCountIconIntent = new Intent(context, MyWidget.class);
		allCountIconIntent.setAction(actionAllCount);
		allCountIconIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent allCountIconPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, allCountIconIntent, 0);
		
			    widgetView.setOnClickPendingIntent(R.id.ivw3,
			    		allCountIconPendingIntent);
			    
		Intent exerciseCountTextIntent = new Intent(context, MyWidget.class);
		exerciseCountTextIntent.setAction(actionExerciseCount);
		exerciseCountTextIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent exerciseCountTextPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, exerciseCountTextIntent, 0);
		
			    widgetView.setOnClickPendingIntent(
			    		R.id.txtWinDay,
			    		exerciseCountTextPendingIntent);
			    
		Intent exerciseCountIconIntent = new Intent(context, MyWidget.class);
		exerciseCountIconIntent.setAction(actionExerciseCount);
		exerciseCountIconIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent exerciseCountIconPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, exerciseCountIconIntent, 0);
		
			    widgetView.setOnClickPendingIntent(R.id.ivw1,
			    		exerciseCountIconPendingIntent);
			    
		Intent timeExerciseTextIntent = new Intent(context, MyWidget.class);
		timeExerciseTextIntent.setAction(actionTimeExercise);
		timeExerciseTextIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent timeExerciseTextPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, timeExerciseTextIntent, 0);
		
			    widgetView.setOnClickPendingIntent(
			    		R.id.txtWAllTime,
			    		timeExerciseTextPendingIntent);
			    
		Intent timeExerciseIconIntent = new Intent(context, MyWidget.class);
		timeExerciseIconIntent.setAction(actionTimeExercise);
		timeExerciseIconIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent timeExerciseIconPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, timeExerciseIconIntent, 0);
		
			    widgetView.setOnClickPendingIntent(R.id.ivw2,
			    		timeExerciseIconPendingIntent);
		
		
		// Instruct the widget manager to update the widget
		AppWidgetManager.getInstance(context).updateAppWidget(
				new ComponentName(context, MyWidget.class), widgetView);

	}

	/**
	 * Formats today as dd.MM.yyyy in the default time zone and compares it with APP_DAY. On a
	 * change it stores the new day, sets the session count to zero and refills the exercise
	 * counters with zeros, so getTotalExerciseCount returns 0 until new counts are stored. It
	 * reads settings, so init must have run first.
	 */
	public void checkDayChange() {
		Date currentDate = Calendar.getInstance().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		String date = formatter.format(currentDate);
		String defaultDate = "01.01.2015";
		String storedDate = settings.getString("APP_DAY", defaultDate);
		String defaultString = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
		if (!storedDate.equals(date)) {
			settings.putString("APP_DAY", date);
			settings.putInt("APP_txtWAllTime", 0);
			settings.putString("APP_EXE_COUNT", defaultString);
		}

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Only initialises the store; no per-instance data is removed.
		settings.init(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		settings.init(context);
		// Runs when the last instance is removed, so the flag drops to false.
		settings.putBoolean("APP_WIDGET", false);

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		settings.init(context);
		// Runs when the first instance is placed.
		settings.putBoolean("APP_WIDGET", true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class passes the standard widget broadcasts on to onUpdate, onEnabled and the
		// rest, and the custom actions are matched below; the action strings all differ, so at
		// most one branch runs.
		super.onReceive(context, intent);

		if (intent.getAction().equals(actionStartExercise)) {
			
 		    Intent myIntent = new Intent();
		    myIntent.setClass(context, Exercises2.class);
		    // NEW_TASK is required because a receiver's context is not an activity.
		    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(myIntent);
						
 	}
		
		if(intent.getAction().equals(actionTime))
 		{
			showToast(context,R.string.widgetTimeTo , Toast.LENGTH_LONG);
  		}
		if(intent.getAction().equals(actionAllCount))
 		{
 			showToast(context,R.string.widgetAllcount , Toast.LENGTH_LONG);		
 		}
		if(intent.getAction().equals(actionExerciseCount))
 		{
 			showToast(context,R.string.widgetcount , Toast.LENGTH_LONG);			
 		}
		if(intent.getAction().equals(actionTimeExercise))
 		{
 			showToast(context,R.string.widgetTime , Toast.LENGTH_LONG);	
 		}
		
		

	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		settings.init(context);

		// The day reset runs before the loop, so the first rebuild after the date changes already
		// shows the zeroed counters.
		checkDayChange();
		
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];

			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

}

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
     * The store is static because the system makes a new provider instance for each broadcast.
     * Every entry point calls settings.init before reading it.
     */
    public static PrefsHelper settings = new PrefsHelper();
    public static String actionStartExercise = "EyeGuardAction";
    public static String actionTime = "EyeGuardActionTime";
    public static String actionAllCount = "EyeGuardActionEALL";
    public static String actionExerciseCount = "EyeGuardActionEXE";
    public static String actionTimeExercise = "EyeGuardActionTimeEXE";

	/**
	 * Adds up 17 two-digit counters taken from the start of APP_EXE_COUNT. Pairs that do not parse
	 * as integers are skipped.
	 */
	public static int getTotalExerciseCount() {
		int sum = 0;

		int pos = 0;
		String EXE_COUNT_ALL = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
		String EXE_COUNT_ALL2 = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
		EXE_COUNT_ALL2 = settings.getString("APP_EXE_COUNT", EXE_COUNT_ALL);
		String ss = EXE_COUNT_ALL2;

		// each of the 17 counters takes two digits
		for (int i = 0; i < 17; i++) {
			// The inner loop adds i to pos, so pos = 2 * i. For example, i = 3 reads characters 6
			// and 7, and i = 16 reads 32 and 33.
			pos = i;

			if (i != 0)
				for (int j = 0; j < i; j++) {
					pos++;
				}

			// The stored string needs at least 34 characters. A shorter one throws here, outside
			// the try.
			ss = EXE_COUNT_ALL2.substring(pos, pos + 2);
			
			try {
				sum = sum + Integer.parseInt(ss);
			} catch (Exception e) {
			}
		}

		return sum;

	}

 	private void showToast(Context context,int id, int Duration) {
		
		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// There is no parent view in a receiver, so the layout is inflated with a null root.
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
	 * Reads the static settings, so settings.init must already have run with a valid context.
	 */
	static void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		String allExercisesYear = String.valueOf(getTotalExerciseCount()) 	+ "/48";
		String allEE = String.valueOf(settings.getInt("APP_txtWLVL", 0));
		String allTimeExercise = String.valueOf(settings.getInt("APP_txtWAllTime", 0))+"/9";
 		String allCount = String.valueOf(settings.getInt("APP_ALL_COUNT", 0));
		String allTimeEXE = settings.getString("APP_txtWTimeTo","--:--");
		// Construct the RemoteViews object
		RemoteViews widgetView = new RemoteViews(context.getPackageName(),
				R.layout.widget);

		// set our views with their text
		
		widgetView.setTextViewText(R.id.txtWinDay, allExercisesYear);

		widgetView.setTextViewText(R.id.txtWLVL, allEE);
		widgetView.setTextViewText(R.id.txtWAllTime, allTimeExercise);
		widgetView.setTextViewText(R.id.txtWAll, allCount);
		widgetView.setTextViewText(R.id.txtWTimeTo, allTimeEXE);
		
		
		Intent intent2 = new Intent(context, MyWidget.class);
		intent2.setAction(actionStartExercise);
		intent2.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		// The request code is the widget id and flags are 0. An existing PendingIntent with the
		// same action and id is reused with its old extras.
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(
				context, appWidgetId, intent2, 0);
		
			    widgetView.setOnClickPendingIntent(R.id.ivWidget,
			    		pendingIntent2);
		
		Intent intent9 = new Intent(context, MyWidget.class);
		intent9.setAction(actionTime);
		intent9.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		// intent9 and intent10 have the same action and request code, so both views resolve to one
		// PendingIntent. The same applies to pairs 5/6, 3/4 and 7/8.
		PendingIntent pendingIntent9 = PendingIntent.getBroadcast(
				context, appWidgetId, intent9, 0);
		
			    widgetView.setOnClickPendingIntent(
			    		R.id.txtWTimeTo,
			    		pendingIntent9);
			    
		Intent intent10 = new Intent(context, MyWidget.class);
		intent10.setAction(actionTime);
		intent10.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent pendingIntent10 = PendingIntent.getBroadcast(
				context, appWidgetId, intent10, 0);
		
			    widgetView.setOnClickPendingIntent(
				R.id.ivw4, pendingIntent10);	    
			    
		Intent intent5 = new Intent(context, MyWidget.class);
		intent5.setAction(actionAllCount);
		intent5.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent pendingIntent5 = PendingIntent.getBroadcast(
				context, appWidgetId, intent5, 0);
		
			    widgetView.setOnClickPendingIntent(
			    		R.id.txtWAll,
			    		pendingIntent5);
		
		Intent intent6 = new Intent(context, MyWidget.class);
		intent6.setAction(actionAllCount);
		intent6.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent pendingIntent6 = PendingIntent.getBroadcast(
				context, appWidgetId, intent6, 0);
		
			    widgetView.setOnClickPendingIntent(R.id.ivw3,
			    		pendingIntent6);
			    
		Intent intent3 = new Intent(context, MyWidget.class);
		intent3.setAction(actionExerciseCount);
		intent3.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent pendingIntent3 = PendingIntent.getBroadcast(
				context, appWidgetId, intent3, 0);
		
			    widgetView.setOnClickPendingIntent(
			    		R.id.txtWinDay,
			    		pendingIntent3);
			    
		Intent intent4 = new Intent(context, MyWidget.class);
		intent4.setAction(actionExerciseCount);
		intent4.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent pendingIntent4 = PendingIntent.getBroadcast(
				context, appWidgetId, intent4, 0);
		
			    widgetView.setOnClickPendingIntent(R.id.ivw1,
			    		pendingIntent4);
			    
		Intent intent7 = new Intent(context, MyWidget.class);
		intent7.setAction(actionTimeExercise);
		intent7.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent pendingIntent7 = PendingIntent.getBroadcast(
				context, appWidgetId, intent7, 0);
		
			    widgetView.setOnClickPendingIntent(
			    		R.id.txtWAllTime,
			    		pendingIntent7);
			    
		Intent intent8 = new Intent(context, MyWidget.class);
		intent8.setAction(actionTimeExercise);
		intent8.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent pendingIntent8 = PendingIntent.getBroadcast(
				context, appWidgetId, intent8, 0);
		
			    widgetView.setOnClickPendingIntent(R.id.ivw2,
			    		pendingIntent8);
		
		
		// Instruct the widget manager to update the widget
		AppWidgetManager.getInstance(context).updateAppWidget(
				new ComponentName(context, MyWidget.class), widgetView);

	}

	/**
	 * Compares today's date as a dd.MM.yyyy string. Any difference, including a date earlier than
	 * the stored one, resets the daily time and the per-exercise counters. APP_ALL_COUNT and
	 * APP_txtWLVL are kept.
	 */
	public void checkDayChange() {
		Date currentDate = Calendar.getInstance().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		String date = formatter.format(currentDate);
		String defaultDate = "01.01.2015";
		String str = "";
		str = settings.getString("APP_DAY", defaultDate);
		String defaultString = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
		if (!str.equals(date)) {
			settings.putString("APP_DAY", date);
			settings.putInt("APP_txtWAllTime", 0);
			settings.putString("APP_EXE_COUNT", defaultString);
		}

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		settings.init(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		settings.init(context);
		// onEnabled and onDisabled run when the first widget is added and the last one removed.
		// APP_WIDGET therefore tells whether any widget exists.
		settings.putBoolean("APP_WIDGET", false);

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		settings.init(context);
		settings.putBoolean("APP_WIDGET", true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive first dispatches the standard widget broadcasts to onUpdate, onEnabled
		// and the others. The checks below only handle this provider's own click actions.
		super.onReceive(context, intent);

		if (intent.getAction().equals(actionStartExercise)) {
			
 		    Intent myIntent = new Intent();
		    myIntent.setClass(context, Exercises2.class);
		    // Starting an activity from a receiver context requires FLAG_ACTIVITY_NEW_TASK.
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

		// The daily reset runs before drawing, so the widget never shows the previous day's
		// counts.
		checkDayChange();
		
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];

			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

}

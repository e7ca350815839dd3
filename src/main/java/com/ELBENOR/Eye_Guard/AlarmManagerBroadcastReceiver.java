/*
 * A BroadcastReceiver that AlarmManager fires at a fixed repeating period to raise break
 * reminders. On each delivery, onReceive re-reads the work and relax lengths and clears the daily
 * counters when the date has changed. When the alarm timer is enabled and the current time falls
 * inside the configured weekday window, it counts the alert, stores the next end time, refreshes
 * the widget, and may open a helper dialog, post a notification, vibrate and play a sound.
 * scheduleAlarm and cancelAlarm start and stop the repeating alarm. State is shared through the
 * "mysettings" SharedPreferences (prefs), the PrefsHelper wrapper (settings) and the static minute
 * fields, and prefs must be assigned by onReceive or scheduleAlarm before any get or put helper
 * runs.
 */
package com.ELBENOR.Eye_Guard;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The static minute fields keep their values across receiver instances and feed the period used by
 * scheduleAlarm, while prefs and alarmReceiver are only assigned inside onReceive or
 * scheduleAlarm.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    final int mode = 1;

    /**
     * Work length in minutes; onReceive overwrites it from R.array.Interval on every delivery, so
     * 35 only holds until the first one. It is summed with relaxMinutes to form the period, e.g.
     * 35 + 12 = 47 minutes.
     */
    public static int intervalMinutes = 35;
    /**
     * Multiplied with 1000 to turn minutes into milliseconds: 47 * 1000 * 60 = 2,820,000 ms.
     */
    public static int secondsPerMinute = 60;

    /**
     * Relax length in minutes; onReceive sets it from R.array.IntervalRelax, or to 0 when relax is
     * off, and because it is static the next scheduleAlarm period uses whatever value was set
     * last.
     */
    public static int relaxMinutes = 12;

    public static int maxIntervalMinutes = 60;

    /**
     * Reset to 0 each time showHelperDialog launches the dialog activity.
     */
    public static int helperShown;

    /**
     * Preference wrapper; each public entry point calls settings.init(context) first, and
     * updateWidget and showNotification depend on their caller having done so.
     */
    PrefsHelper settings = new PrefsHelper();

    /**
     * The "mysettings" preferences read by getInt, getBoolean, putBoolean and
     * getStringOrDefaultSound; it stays null until onReceive or scheduleAlarm assigns it.
     */
    SharedPreferences prefs;

    /**
     * Created anew in onReceive; before that, startRelaxTimer and stopRelaxTimer do nothing.
     */
    private AlarmReceiver alarmReceiver;

    Calendar calendar = Calendar.getInstance();

    NotificationManager nm;

    private int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    // falls back to the default notification sound
    private String getStringOrDefaultSound(String key) {
        return prefs.getString(key, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString() );
    }

    /**
     * True when today's weekday flag is on and the current hour and minute lie between the start
     * time (timePicker_H:M) and end time (timePicker1_H:M), both ends inclusive. With the defaults
     * 10:00 to 17:30: 12:15 passes the strict hour test, 10:00 passes the start-hour test, 17:30
     * passes the end-hour test, and 9:59 and 17:31 fail everything.
     */
    private boolean isWithinAlarmWindowNow() {
        Calendar cal = Calendar.getInstance();

        // Each weekday repeats the same three tests and differs only in its preference flag;
        // Monday to Friday default to on.
        if (getBoolean("APP_PREFERENCES_Mo", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            //(10.00-17.30)
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            // A time in the start hour counts only from the start minute onward, e.g. 10:05 with
            // start 10:00 gives 0 <= 5.
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            // A time in the end hour counts only up to and including the end minute, e.g. 17:45
            // with end 17:30 fails because 30 >= 45 is false.
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_Tu", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_We", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_Th", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_Fr", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        // Saturday and Sunday default to off, so without stored flags no weekend time is inside
        // the window.
        if (getBoolean("APP_PREFERENCES_Sa", false) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_Su", false) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        return false;
    }

    private boolean getBoolean(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * apply() writes in the background, but the new value is visible at once through this prefs
     * object.
     */
    private void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(key, value);
        prefEditor.apply();
    }


    // The channel ID of the alarm notifications
    private static final String PRIMARY_CHANNEL = "ALARM_CHANEL_ID";

    /**
     * Channels exist only from Android O on; the builder's channel ID is ignored on older
     * versions, so nothing is created there. Creating a channel again with the same ID does not
     * add a duplicate.
     */
    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            String description = context.getString(R.string.app_name);

            NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL, description, importance);
            channel.enableLights(true);
            NotificationManager nm = context.getSystemService(NotificationManager.class);

            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }


    //TIME TO SHOW ALARM in detail
    public Boolean isWithinAlarmWindow(long timeinmillisec) {
        // Applies the same weekday and start/end rules as isWithinAlarmWindowNow, but to the given
        // instant. showEndTime uses it, so a projected end time is judged by the weekday it lands
        // on, not by today.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeinmillisec);

        if (getBoolean("APP_PREFERENCES_Mo", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            //(10.00-17.30)
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_Tu", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_We", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_Th", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_Fr", true) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_Sa", false) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        if (getBoolean("APP_PREFERENCES_Su", false) && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            if (getInt("APP_PREFERENCES_timePicker_H", 10) < cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_H", 17) > cal.get(Calendar.HOUR_OF_DAY)) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker_H", 10) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker_M", 0) <= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
            if (getInt("APP_PREFERENCES_timePicker1_H", 17) == cal.get(Calendar.HOUR_OF_DAY)
                    && getInt("APP_PREFERENCES_timePicker1_M", 30) >= cal.get(Calendar.MINUTE)
                    ) {
                return true;
            }
        }
        return false;
    }

    //RESET DAILY COUNTERS ON A NEW DAY
    public void resetDailyStats(Context context) {
        // Runs at the start of every onReceive, so the daily counters are cleared on the first
        // alarm after the date changes.
        settings.init(context);

        String today;
        // The day is stored as "dd.MM.yyyy" text, and the comparison below is an exact string
        // match against today in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Calendar cal = Calendar.getInstance();

        today = dateFormat.format(cal.getTime());

        // Any stored day that differs from today, including the fallback when nothing is stored
        // yet, triggers the reset.
        if (!settings.getString("APP_DAY", "01.01.2015").equals(today)) {
            settings.putString("APP_DAY", today);
            // APP_txtWAllTime is the alert counter that onReceive increments and showNotification
            // shows as the badge number.
            settings.putInt("APP_txtWAllTime", 0);
            // APP_EXE_COUNT is overwritten with a fixed zero-filled string.
            settings.putString("APP_EXE_COUNT", "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
        }
    }

    //START TIMER RELAX
    public void startRelaxTimer(Context context) {
        // Delegates to AlarmReceiver, which only exists after onReceive has created it.
        if (alarmReceiver != null) {
            alarmReceiver.scheduleAlarm(context);
        }
    }

    //STOP TIMER RELAX
    public void stopRelaxTimer(Context context) {
        // onReceive calls this right before startRelaxTimer, so an earlier relax alarm is
        // cancelled before a new one is set.
        if (alarmReceiver != null) {
            alarmReceiver.cancelAlarm(context);
        }
    }

    //SHOW NOTIFICATION
    void showNotification(Context context) {
        // The channel must exist before the notification is posted on O and later, or the post has
        // no channel to go to.
        createNotificationChannel(context);

        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, Exercises2.class);
        intent.putExtra("filename", "somefile");
        // Request code 0 with flags 0 reuses any matching PendingIntent, so its extras are not
        // refreshed on later calls.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL);
        builder.setAutoCancel(true);
        builder.setTicker(context.getResources().getString(R.string.NotificationStatus));
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(context.getResources().getString(R.string.NotificationStatus));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(pi);
        builder.setOngoing(false);
        // Priority 1 is NotificationCompat.PRIORITY_HIGH and applies below Android O; on O and
        // later the channel's LOW importance governs.
        builder.setPriority(1);
        builder.setLights(0xFF0000FF, 1000, 1000);
        // Shows the day's alert count, which onReceive has already incremented before it calls
        // this.
        builder.setNumber(settings.getInt("APP_txtWAllTime", 0));

        Notification notification = builder.build();
        // The fixed ID 1 makes each new alert replace the previous notification instead of
        // stacking.
        nm.notify(1, notification);
    }

    //METHOD FOR SHOWING END TIME
    public void showEndTime(long timeinmillisec, Context context) {
        // init is needed because this is also reached from scheduleAlarm and onReceive paths that
        // write through settings.
        settings.init(context);
        //show end TIME ---------------------
        SimpleDateFormat sdt = new SimpleDateFormat("HH:mm");
        Date resultDate = new Date(timeinmillisec);

        // The end time is stored only when it falls inside the window; otherwise "--:--" is
        // stored, e.g. 16:50 + 35 min = 17:25 is stored, but 17:00 + 35 min = 17:35 becomes
        // "--:--" with the default 17:30 end.
        if (isWithinAlarmWindow(timeinmillisec)) {
            settings.putString("APP_txtWTimeTo", sdt.format(resultDate));
        } else {
            settings.putString("APP_txtWTimeTo", "--:--");
        }
    }

    //show helper dialog
    public void showHelperDialog(Context context) {
        // Opens the helper dialog only when APP_PREFERENCES_Helper is on, which is off by default.
        if (getBoolean("APP_PREFERENCES_Helper", false)) {

                Intent intent = new Intent();
                helperShown = 0;
                intent.setClassName("com.ELBENOR.Eye_Guard", "com.ELBENOR.Eye_Guard.Dialogs");
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
                // Activity, and startActivity fails without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
        }
    }

    //VIBRO
    public void vibrate(Context context) {
        if (getBoolean("APP_PREFERENCES_Vibro", true)) {
            Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // In Vibrator patterns the first value is the wait before starting, then on and off
            // times alternate: wait 900 ms, vibrate 600 ms, then pause 900 ms.
            long[] pattern = {900, 600, 900};

            if (getBoolean("APP_LOUD", false)) {
                long[] pattern2 = {900, 600, 900, 900, 100, 900, 600};
                // Repeat index -1 plays the pattern once; loud mode uses the longer pattern with
                // two extra pulses.
                mVibrator.vibrate(pattern2, -1);
            } else {
                mVibrator.vibrate(pattern, -1);
            }
        }
    }

    //PLAY ALALRM SOUND
    public void playAlarmSound(final Context context) {
        if (getBoolean("APP_PREFERENCES_Alarm", true)) {

            // The stored ringtone URI is used, falling back to the default notification sound when
            // none is stored.
            Uri notification = Uri.parse(getStringOrDefaultSound("APP_PREFERENCES_RingtoneManager"));

            Context applicationContext = context.getApplicationContext();

            AudioManager am =
                    (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);

            // curVol is kept so every exit path (timeout, completion, failure) can put the alarm
            // stream back to the user's level.
            int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int curVol = am.getStreamVolume(AudioManager.STREAM_ALARM);

            //VOLUME 100% если power alarm - то 100%
            if (getBoolean("APP_LOUD", false)) {
                // Loud mode forces the alarm stream to its maximum; otherwise the volume is set to
                // its current value, which leaves it unchanged.
                am.setStreamVolume(AudioManager.STREAM_ALARM, maxVol, 0);
            } else {
                am.setStreamVolume(AudioManager.STREAM_ALARM, curVol, 0);
            }

            // Plays on STREAM_ALARM so the volume change above applies to this sound.
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_ALARM);

            try {
                player.setDataSource(context, notification);

                if (getBoolean("APP_LOUD", false)) {
                    // A looping player never raises onCompletion, so in loud mode the delayed
                    // release below is what ends playback.
                    player.setLooping(true);
                }

                player.prepare();
                player.start();

                if (getBoolean("APP_LOUD", false)) {
                    // Handler() binds to the current thread's Looper, which is the main thread
                    // during onReceive; after 4500 ms it releases the player and restores the
                    // volume.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            player.release();
                            am.setStreamVolume(AudioManager.STREAM_ALARM, curVol, 0);
                        }
                    }, 4500);
                }

                // In normal mode this is the only place the player is released and the volume
                // restored, once the single play-through ends.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // Don't forget to release the mediaplayer
                    // when the sound has completed.
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();

                        am.setStreamVolume(AudioManager.STREAM_ALARM, curVol, 0);
                    }
                });

            } catch (Exception e) {
                // Any failure in setDataSource, prepare or start still releases the player and puts
                // the volume back.
                player.release();
                am.setStreamVolume(AudioManager.STREAM_ALARM, curVol, 0);
            }
        }
    }

    //SCHEDULE ALARM
    public void scheduleAlarm(Context context) {
        // Builds a repeating RTC_WAKEUP alarm that targets this receiver.
        settings.init(context);

        //algo to set alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("onetime", Boolean.FALSE);

        // Request code 0 and the same component let cancelAlarm build a matching PendingIntent,
        // because extras do not affect matching. setRepeating then fires first at the current time
        // and afterwards every (intervalMinutes + relaxMinutes) minutes.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // repeat alarm
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                (intervalMinutes + relaxMinutes) * 1000 * secondsPerMinute, alarmIntent);

        // prefs must be assigned before showEndTime, because isWithinAlarmWindow reads day flags
        // and times through it.
        prefs = context.getSharedPreferences(
                "mysettings", context.MODE_PRIVATE);

        //----------------------------------------
        showEndTime(System.currentTimeMillis() + (intervalMinutes + relaxMinutes) * 1000 * secondsPerMinute, context);
        //-----------------------------------------

        updateWidget(context);
    }

    //UPDATE WIDGET
    public void updateWidget(Context context) {
        // Reads through settings, so the caller must have called settings.init; scheduleAlarm,
        // cancelAlarm and onReceive all do.
        if (settings.getBoolean("APP_WIDGET", false)) {

            // If the built Intent carries a widget ID extra, that ID is stored in
            // Exercises2.appWidgetId; otherwise the ID already stored there is used.
            Intent launchIntent = new Intent(context, MyWidget.class);
            Bundle extras = launchIntent.getExtras();
            if (extras != null) {
                Exercises2.appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            Intent intent = new Intent(context, MyWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Sends ACTION_APPWIDGET_UPDATE for that single ID so MyWidget redraws the stored end
            // time.
            int[] ids = {Exercises2.appWidgetId};
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    //CANCEL ALARM
    public void cancelAlarm(Context context) {
        Intent intent =
                new Intent(context, AlarmManagerBroadcastReceiver.class);
        // This matches the PendingIntent made in scheduleAlarm (same component, request code 0),
        // so am.cancel stops that repeating alarm.
        PendingIntent sender =
                PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

        settings.init(context);
        // With no alarm pending there is no end time, so the placeholder is stored and the widget
        // is refreshed with it.
        settings.putString("APP_txtWTimeTo", "--:--");

        updateWidget(context);
    }

    //ALARM MANAGER RECEIVER
    @Override
    public void onReceive(Context context, Intent intent) {

        // settings is initialised first, because resetDailyStats and the later counter and
        // end-time writes all go through it.
        settings.init(context);

        resetDailyStats(context);

        // prefs is assigned here, before any getBoolean or getInt call in this method.
        prefs = context.getSharedPreferences(
                "mysettings", context.MODE_PRIVATE);

        // A fresh AlarmReceiver is made on every delivery, giving the relax-timer methods an
        // object to delegate to.
        alarmReceiver = new AlarmReceiver();

        // The stored spinner positions (defaults 3 and 1) index these arrays, and each chosen
        // entry is parsed with Integer.decode into minutes.
        String[] intervals = context.getResources().getStringArray(R.array.Interval);
        String[] relaxIntervals = context.getResources().getStringArray(R.array.IntervalRelax);

        //на каждый алярм обновляем
        intervalMinutes = Integer.decode(intervals[prefs.getInt("APP_PREFERENCES_Spinner", 3)]);
        relaxMinutes = Integer.decode(relaxIntervals[prefs.getInt("APP_TIME_RELAX", 1)]);

        // Первый алярм игнорируем
        if (getBoolean("APP_PREFERENCES_FirstAlarm", false) == false) {

            // The full alert runs only when the alarm timer flag is on and the current time is
            // inside the window; otherwise only the end time and widget are refreshed.
            if (getBoolean("APP_PREFERENCES_AlarmTimer", false)
                    && isWithinAlarmWindowNow()) {
                //OK - БЫЛИ и НАСТАЛ РАБОЧИЙ ДЕНЬ И РАБОЧЕЕ ВРЕМЯ - ПОКАЖЕМ ОКОШКО В СЛУЧАЕ НАСТРОЕК

                //СТАРТУЕМ ТАЙМЕР ДЛЯ ВРЕМЕНИ ОТДЫХА
                if (getBoolean("APP_TIME_TO_RELAX", false)) {
                    // When relax is on, the relax length is re-read and the relax timer is
                    // restarted for this cycle.
                    relaxMinutes = Integer.decode(relaxIntervals[getInt("APP_TIME_RELAX", 1)]);
                    //RESTART RELAX
                    stopRelaxTimer(context);
                    startRelaxTimer(context);
                } else {
                    // With relax off, the relax minutes drop out of the end-time calculation, e.g.
                    // 35 + 0 gives an end time 35 minutes from now.
                    relaxMinutes = 0;
                }

                //WAKE LOCK
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU awake while the alert runs; the 3000 ms
                // timeout releases it without an explicit release call.
                PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "Eye Guard");
                mWakeLock.acquire(3000);
                //мини-код чтобы разбудить телефон

                //----------------------------------------
                settings.putInt("APP_txtWAllTime", settings.getInt("APP_txtWAllTime", 0) + 1);

                //----------------------------------------
                showEndTime(  System.currentTimeMillis() + (intervalMinutes + relaxMinutes) * 1000 * secondsPerMinute, context);
                //-----------------------------------------

                //------------------------------------------
                //for widget
                updateWidget(context);

                // The helper dialog, notification, vibration and sound below each check their own
                // preference flag, so any of them can be turned off independently.
                showHelperDialog(context);

                // Notifications default to on; the badge number includes the increment made just
                // above.
                if (getBoolean("APP_PREFERENCES_Not", true)) {
                    //—показываем уведомление
                    showNotification(context);
                }

                //ВИБРО и ЗВУК
                //-----------------------------------------
                vibrate(context);

                // The sound is started last; in loud mode it keeps looping for 4500 ms after this
                // method returns.
                playAlarmSound(context);

            } else {
                // НЕ ПРИКОВАНО К ВРЕМЕНИ ИЛИ ПРИКОВАНО НО НЕ РАБОЧЕЕ ВРЕМЯ
                //--------------------------------------------------------
                if (getBoolean("APP_TIME_TO_RELAX", false)) {
                    // The relax length is still applied here so the stored end time matches the
                    // real period even when no alert is shown.
                    relaxMinutes = Integer.decode(relaxIntervals[getInt("APP_TIME_RELAX", 1)]);
                } else {
                    // Zeroing relaxMinutes here also changes the static value that the next
                    // scheduleAlarm call would use.
                    relaxMinutes = 0;
                }

                //----------------------------------------
                showEndTime(System.currentTimeMillis() + (intervalMinutes + relaxMinutes) * 1000 * secondsPerMinute, context);
                //-----------------------------------------

                updateWidget(context);

            }
        } else { //это только первый раз!!! НЕ ОБРАБАТЫВАЕМ, просто считаем первый алярм как ОТРАБОТАННЫЙ
            // While APP_PREFERENCES_FirstAlarm is true, this delivery is skipped and the flag is
            // cleared, so the next delivery is handled normally.
            putBoolean("APP_PREFERENCES_FirstAlarm", false);
        }
    }
}

package com.ELBENOR.Eye_Guard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** What the tests do in the host's place: the clock, the settings file, broadcasts, the player. */
final class Host {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("mysettings", 0);
	}

	static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		idle();
	}

	/** Starts the exercises and tells the chronometer its window shows, as the window manager would. */
	static Exercises2 shown() {
		Exercises2 exercises = Robolectric.setupActivity(Exercises2.class);
		exercises.chronometer.dispatchWindowVisibilityChanged(View.VISIBLE);
		return exercises;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	/** The local clock reads this weekday of the current week at hour:minute:30. */
	static void at(int dayOfWeek, int hour, int minute) {
		long now = System.currentTimeMillis();
		Calendar wanted = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		wanted.setTimeInMillis(now);
		wanted.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		wanted.set(Calendar.HOUR_OF_DAY, hour);
		wanted.set(Calendar.MINUTE, minute);
		wanted.set(Calendar.SECOND, 30);
		TimeZone.setDefault(new SimpleTimeZone((int) (wanted.getTimeInMillis() - now), "Test"));
	}

	static String today() {
		return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
	}

	/** A day's APP_EXE_COUNT whose first slots are these digits, the rest 00. */
	static String counts(String firstSlots) {
		return String.format("%-90s", firstSlots).replace(' ', '0');
	}

	static String clockIn(int minutes) {
		return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	/** Tells Robolectric's player about the default ringtone and collects each player made. */
	static List<ShadowMediaPlayer> players() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}
}

/*
 * Robolectric tests of the break reminders: each test fixes the local clock with Host.at, writes
 * settings into the shared preferences, sends a broadcast and idles the main looper, then reads
 * back the preferences and the shadow notification, vibrator, media player and alarm services.
 * AlarmManagerBroadcastReceiver is the repeating reminder that counts a break and, with the relax
 * option on, schedules AlarmReceiver. AlarmReceiver ends the break with notification 2. The last
 * test runs both receivers over a table of weekdays and times to pin the alert window's edges.
 */
package com.ELBENOR.Eye_Guard;

import static com.ELBENOR.Eye_Guard.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Test
	public void breakReminderInsideTheWindowAlerts() {
		// Wednesday 12:00:30 lies inside the default window, which the table test below bounds at
		// 10:00 and 17:30.
		at(Calendar.WEDNESDAY, 12, 0);
		// The stale APP_DAY makes the receiver restart the day's figures first, which is why the
		// stored 5 ends as 1 and not 6.
		prefs().edit().putBoolean("APP_PREFERENCES_AlarmTimer", true).putBoolean("APP_PREFERENCES_Helper", true)
				.putBoolean("APP_TIME_TO_RELAX", true).putBoolean("APP_WIDGET", true)
				.putString("APP_DAY", "01.01.2020").putInt("APP_txtWAllTime", 5).commit();
		// The create listener must be set before the broadcast so it catches the player the
		// receiver makes; get(0) is that first player.
		List<ShadowMediaPlayer> players = players();

		broadcast(new Intent(app(), AlarmManagerBroadcastReceiver.class));

		assertEquals(1, prefs().getInt("APP_txtWAllTime", 0));
		// The default 35-minute interval plus the 2-minute relax gives 37, the same sum
		// MyActivityTest expects on fresh settings.
		assertEquals(clockIn(35 + 2), prefs().getString("APP_txtWTimeTo", ""));
		assertEquals(Dialogs.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1) != null);
		assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// With APP_TIME_TO_RELAX on, the next alarm goes to AlarmReceiver, which ends the break.
		ScheduledAlarm relax = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(), shadowOf(relax.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void breakReminderOutsideTheWindowOnlyStoresTheNextTime() {
		// At 9:30:30 the time is before the window, so nothing alerts and only the next time is
		// stored.
		at(Calendar.WEDNESDAY, 9, 30);
		prefs().edit().putBoolean("APP_PREFERENCES_AlarmTimer", true).commit();

		broadcast(new Intent(app(), AlarmManagerBroadcastReceiver.class));

		// 9:30:30 plus the default 35 minutes is 10:05:30, shown as 10:05.
		assertEquals("10:05", prefs().getString("APP_txtWTimeTo", ""));
		assertEquals(0, prefs().getInt("APP_txtWAllTime", 0));
		assertNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1));
	}

	@Test
	public void firstBroadcastAfterSwitchingOnIsSkipped() {
		at(Calendar.WEDNESDAY, 12, 0);
		// The FirstAlarm flag set at switch-on is consumed by the first broadcast, which then
		// neither counts nor notifies.
		prefs().edit().putBoolean("APP_PREFERENCES_AlarmTimer", true).putBoolean("APP_PREFERENCES_FirstAlarm", true).commit();

		broadcast(new Intent(app(), AlarmManagerBroadcastReceiver.class));

		assertEquals(false, prefs().getBoolean("APP_PREFERENCES_FirstAlarm", true));
		assertEquals(0, prefs().getInt("APP_txtWAllTime", 0));
		assertNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1));
	}

	@Test
	public void endOfBreakNotifiesVibratesAndSounds() {
		at(Calendar.WEDNESDAY, 12, 0);
		prefs().edit().putBoolean("APP_TIME_TO_RELAX", true).commit();
		List<ShadowMediaPlayer> players = players();

		// AlarmReceiver alone, with the relax option on, posts notification 2 with the end text,
		// vibrates and plays the sound.
		broadcast(new Intent(app(), AlarmReceiver.class));

		Notification end = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(2);
		assertEquals(app().getString(R.string.NotificationTextEnd), end.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void bootSetsTheRepeatingReminderAgain() {
		// An implicit boot intent, so it reaches whichever receiver is registered for it;
		// afterwards the repeating alarm exists again with the default interval.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

		ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManagerBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(35 * 60000L, alarm.interval);
		// A wake lock taken during boot handling must be released by the time the broadcast is
		// handled.
		assertEquals(false, ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** Both receivers: enabled days with their defaults, then the start and end hour and minute. */
	@Test
	public void alertWindowFollowsDaysAndHours() {
		// Each case is weekday, hour, minute, an optional day key, and the expected outcome, which
		// is also the value written to that key. 10:00 and 17:30 are inside, 9:59 and 17:31
		// outside; Saturday is off unless its key is set, Sunday is off, and Monday can be
		// switched off.
		Object[][] cases = {
				{Calendar.WEDNESDAY, 10, 0, null, true}, {Calendar.WEDNESDAY, 9, 59, null, false},
				{Calendar.WEDNESDAY, 17, 30, null, true}, {Calendar.WEDNESDAY, 17, 31, null, false},
				{Calendar.SATURDAY, 12, 0, null, false}, {Calendar.SATURDAY, 12, 0, "APP_PREFERENCES_Sa", true},
				{Calendar.SUNDAY, 12, 0, null, false}, {Calendar.MONDAY, 12, 0, "APP_PREFERENCES_Mo", false}};
		NotificationManager notifications = app().getSystemService(NotificationManager.class);
		for (Object[] c : cases) {
			at((int) c[0], (int) c[1], (int) c[2]);
			// clear() makes every case start from the defaults, not from the previous case's
			// counts and keys.
			SharedPreferences.Editor editor = prefs().edit().clear()
					.putBoolean("APP_PREFERENCES_AlarmTimer", true).putBoolean("APP_TIME_TO_RELAX", true);
			if (c[3] != null) {
				editor.putBoolean((String) c[3], (boolean) c[4]);
			}
			editor.commit();
			// Without this, notification 2 from an earlier case would satisfy the check below.
			notifications.cancelAll();

			broadcast(new Intent(app(), AlarmManagerBroadcastReceiver.class));
			broadcast(new Intent(app(), AlarmReceiver.class));

			// The message names the failing case.
			String at = c[0] + " " + c[1] + ":" + c[2];
			assertEquals(at, (boolean) c[4] ? 1 : 0, prefs().getInt("APP_txtWAllTime", 0));
			assertEquals(at, c[4], shadowOf(notifications).getNotification(2) != null);
		}
	}
}

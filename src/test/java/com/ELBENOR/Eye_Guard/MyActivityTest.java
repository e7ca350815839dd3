/*
 * Robolectric tests of the main screen MyActivity: the tip and its stored text size, and the start
 * button that switches the repeating reminder on and off, with its toast, icon, preference flags,
 * scheduled alarm and next-reminder time.
 */
package com.ELBENOR.Eye_Guard;

import static com.ELBENOR.Eye_Guard.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@Test
	public void mainScreenShowsATipFromHintDAtTheStoredSize() {
		// Text size index 2 selects the large dimension.
		prefs().edit().putInt("APP_PREFERENCES_TEXT_SIZE", 2).commit();
		MyActivity activity = Robolectric.setupActivity(MyActivity.class);
		TextView tip = activity.findViewById(R.id.txtQuote);
		assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.HintD)).contains(tip.getText().toString()));
		assertEquals(activity.getResources().getDimension(R.dimen.text_size_large), tip.getTextSize(), 0.01);
	}

	@Test
	public void startButtonSwitchesRemindersOnAndOff() {
		at(Calendar.WEDNESDAY, 12, 0);
		// Spinner index 1 gives a 25-minute interval here, with no relax minutes added.
		prefs().edit().putInt("APP_PREFERENCES_Spinner", 1).commit();
		MyActivity activity = Robolectric.setupActivity(MyActivity.class);
		ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));

		activity.startButton.performClick();

		assertEquals(app().getString(R.string.timerON), toast());
		assertEquals(R.drawable.mainstop, shadowOf(activity.startButton.getDrawable()).getCreatedFromResId());
		assertTrue(prefs().getBoolean("APP_PREFERENCES_AlarmTimer", false));
		// Switching on sets FirstAlarm, so the first reminder broadcast is skipped, as AlarmTest
		// checks.
		assertTrue(prefs().getBoolean("APP_PREFERENCES_FirstAlarm", false));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManagerBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(25 * 60000L, alarm.interval);
		// The next time shown is now plus the 25-minute interval.
		assertEquals(clockIn(25), prefs().getString("APP_txtWTimeTo", ""));

		// A second click reverses everything: both flags false, no alarm left, and the time shown
		// as --:--.
		activity.startButton.performClick();

		assertEquals(app().getString(R.string.timerOFF), toast());
		assertEquals(R.drawable.mainstart, shadowOf(activity.startButton.getDrawable()).getCreatedFromResId());
		assertEquals(false, prefs().getBoolean("APP_PREFERENCES_AlarmTimer", true));
		assertEquals(false, prefs().getBoolean("APP_PREFERENCES_FirstAlarm", true));
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals("--:--", prefs().getString("APP_txtWTimeTo", ""));
	}

	@Test
	public void onFreshSettingsRemindersRepeatEveryDefaultIntervalPlusRelax() {
		// On fresh settings with the relax option on, the interval is the default 35 minutes plus
		// 2 relax minutes.
		prefs().edit().putBoolean("APP_TIME_TO_RELAX", true).commit();
		Robolectric.setupActivity(MyActivity.class).startButton.performClick();

		assertEquals((35 + 2) * 60000L, shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm().interval);
	}
}

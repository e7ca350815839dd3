/*
 * Robolectric tests of the Schedule screen: day toggles and their colours, the two time pickers
 * with 12- and 24-hour labels, and the interval and relax spinners, which re-schedule the alarm
 * when reminders are running. pickTime drives a picker through its dialog.
 */
package com.ELBENOR.Eye_Guard;

import static com.ELBENOR.Eye_Guard.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@Test
	public void dayTogglesAreSavedAndColouredByState() {
		Schedule schedule = Robolectric.setupActivity(Schedule.class);
		// Monday starts on and Saturday off; each click flips the saved flag and the button
		// colour.
		schedule.btnMo.performClick();
		schedule.btnSa.performClick();

		assertEquals(false, prefs().getBoolean("APP_PREFERENCES_Mo", true));
		assertEquals(true, prefs().getBoolean("APP_PREFERENCES_Sa", false));
		assertEquals(schedule.getColor(R.color.btnDisabledColor), ((ColorDrawable) schedule.btnMo.getBackground()).getColor());
		assertEquals(schedule.getColor(R.color.btnColor), ((ColorDrawable) schedule.btnSa.getBackground()).getColor());
	}

	/** Both pickers, the 12-hour labels by hour (after noon, noon, morning), then a 24-hour one. */
	@Test
	public void pickedTimesAreSavedAndLabelledIn12Or24Hours() {
		// 12-hour labels are tested first, then the 24-hour check box switches them.
		prefs().edit().putBoolean("APP_PREFERENCES_time24", false).commit();
		Schedule schedule = Robolectric.setupActivity(Schedule.class);
		// Hour 13 reads 01 pm, 12 reads 12 pm and 0 reads 00:30 am, not 12:30; 18 reads 06 pm and
		// 9 reads 09 am.
		Object[][] picks = {{R.id.btnData, 13, 5, "01:05 pm"}, {R.id.btnData, 12, 0, "12:00 pm"}, {R.id.btnData, 0, 30, "00:30 am"},
				{R.id.btnData2, 18, 45, "06:45 pm"}, {R.id.btnData2, 12, 10, "12:10 pm"}, {R.id.btnData2, 9, 0, "09:00 am"}};
		for (Object[] pick : picks) {
			assertEquals(pick[3], pickTime(schedule, (int) pick[0], (int) pick[1], (int) pick[2]));
		}
		// btnData2 saves its hour under timePicker1_H and btnData its minute under timePicker_M,
		// so the last picks leave 9 and 30.
		assertEquals(9, prefs().getInt("APP_PREFERENCES_timePicker1_H", 0));
		assertEquals(30, prefs().getInt("APP_PREFERENCES_timePicker_M", 0));

		// The 24-hour switch finishes the screen; the restart shows the stored 0:30 as 00:30.
		schedule.ch24.performClick();
		assertEquals(true, prefs().getBoolean("APP_PREFERENCES_time24", false));
		assertTrue(schedule.isFinishing());
		Schedule restarted = Robolectric.buildActivity(Schedule.class, shadowOf(schedule).getNextStartedActivity()).setup().get();
		assertEquals("00:30", restarted.btnData.getText().toString());
		assertEquals("18:45", pickTime(restarted, R.id.btnData2, 18, 45));
	}

	/**
	 * Clicks the button, sets the time in the newest dialog, presses OK and returns the button's
	 * new label.
	 */
	private static String pickTime(Schedule schedule, int button, int hour, int minute) {
		schedule.findViewById(button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return ((Button) schedule.findViewById(button)).getText().toString();
	}

	@Test
	public void newIntervalOrRelaxLengthRestartsRunningReminders() {
		// With reminders running, a new interval re-schedules the alarm at once: index 5 means 45
		// minutes.
		prefs().edit().putBoolean("APP_PREFERENCES_AlarmTimer", true).commit();
		Schedule schedule = Robolectric.setupActivity(Schedule.class);
		((Spinner) schedule.findViewById(R.id.spinner)).setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(5, prefs().getInt("APP_PREFERENCES_Spinner", 0));
		assertEquals(45 * 60000L, shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm().interval);
		assertEquals(app().getString(R.string.timerReload), toast());

		// Turning relax on adds the 2 default minutes; relax index 3 then gives 5 minutes, so the
		// interval becomes 45 + 5.
		schedule.chRelax.performClick();
		assertEquals((45 + 2) * 60000L, shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm().interval);
		schedule.spinner3.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, prefs().getInt("APP_TIME_RELAX", 0));
		assertEquals((45 + 5) * 60000L, shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm().interval);
	}

	@Test
	public void relaxBoxAndLengthAreSaved() {
		// With reminders off, the relax box and length are still saved.
		Schedule schedule = Robolectric.setupActivity(Schedule.class);
		schedule.chRelax.performClick();
		schedule.spinner3.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(true, prefs().getBoolean("APP_TIME_TO_RELAX", false));
		assertEquals(3, prefs().getInt("APP_TIME_RELAX", 0));
	}
}

/*
 * Robolectric tests of the exercise screen Exercises2, its help dialog, the Dialogs prompt that
 * follows a reminder, and the daily counts the table and widget read. Most tests start the
 * activity through Host.shown, click its buttons and advance the main looper's clock to drive the
 * chronometer. Counts live in APP_EXE_COUNT as two digits per page, and finished helper sessions
 * raise APP_txtWAllTime and APP_ALL_COUNT.
 */
package com.ELBENOR.Eye_Guard;

import static com.ELBENOR.Eye_Guard.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

	@Test
	public void pagesShowTheirExerciseAndWrapAround() {
		Exercises2 exercises = shown();
		// 16 pages; stepping back from page 0 wraps to 15 and forward from 15 wraps to 0.
		assertEquals(16, exercises.mPagerAdapter.getCount());
		assertEquals("PALMING", ((TextView) exercises.mPager.findViewById(R.id.tvPage)).getText().toString());
		// The page's exercise text reaches the WebView as HTML data loaded with a base URL.
		String main = shadowOf((WebView) exercises.mPager.findViewById(R.id.webView2)).getLastLoadDataWithBaseURL().data;
		assertTrue(main, main.contains("Rub your palms warm.<br/>Cup them"));

		exercises.prevButton.performClick();
		assertEquals(15, exercises.mPager.getCurrentItem());
		exercises.nextButton.performClick();
		assertEquals(0, exercises.mPager.getCurrentItem());
	}

	@Test
	public void playCountsDownThenAlertsAndCounts() {
		List<ShadowMediaPlayer> players = players();
		Exercises2 exercises = shown();
		exercises.nextButton.performClick();
		exercises.playButton.performClick();
		// After 10 running seconds the countdown label reads 00:20.
		idleFor(10);
		assertEquals("00:20", exercises.chButton.getText().toString());

		exercises.chButton.performClick();
		assertEquals(app().getString(R.string.ch2Pause), toast());
		// The 60 seconds spent paused don't move the countdown; only the 10 + 21 running seconds
		// take it past zero, which triggers the alert and the count.
		idleFor(60);
		exercises.chButton.performClick();
		assertEquals(app().getString(R.string.ch2Pause2Go), toast());
		idleFor(21);

		assertEquals("01/03", exercises.countButton.getText().toString());
		// Page 1 owns characters 2 and 3, so its single count shows as 01 between the 00 slots of
		// pages 0 and 2.
		assertEquals("000100", prefs().getString("APP_EXE_COUNT", "").substring(0, 6));
		assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void helpButtonsShowThePageHelpAndTheCounterHelp() {
		Exercises2 exercises = shown();
		exercises.nextButton.performClick();
		exercises.helpButton.performClick();
		// The help button shows the entry of arrayExercisesHelper for the current page, here index
		// 1.
		assertEquals(app().getResources().getStringArray(R.array.arrayExercisesHelper)[1],
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		exercises.countButton.performClick();
		assertEquals(app().getString(R.string.helpCount), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void helperDialogSkipsOrStartsAndExeStopsIt() {
		Exercises2 exercises = shown();
		// The exe button opens HelpDialogFragment under the tag "dialog"; helperDialog idles first
		// so the fragment transaction has run before the lookup.
		exercises.exeButton.performClick();
		helperDialog(exercises).btnSkip.performClick();
		idle();
		assertEquals(null, exercises.getFragmentManager().findFragmentByTag("dialog"));

		exercises.exeButton.performClick();
		HelpDialogFragment dialog = helperDialog(exercises);
		// Choosing the fast mode and confirming starts the chronometer and turns the exe button
		// into a cancel button.
		dialog.radioF.performClick();
		dialog.btnHelp.performClick();
		assertEquals(true, exercises.chronometer.isRunning());
		assertEquals(app().getString(R.string.HelperCancel), exercises.exeButton.getText().toString());

		// A second press stops the session and clears APP_PREFERENCES_TreningOn.
		exercises.exeButton.performClick();
		assertEquals(false, exercises.chronometer.isRunning());
		assertEquals(app().getString(R.string.Helper), exercises.exeButton.getText().toString());
		assertEquals(false, prefs().getBoolean("APP_PREFERENCES_TreningOn", true));
	}

	/** Fast, medium and slow: each session walks the pages, ends at 2, 5 or 9 minutes and is counted. */
	@Test
	public void helperSessionsEndAndCountAtTheirMinutes() {
		// With the widget flag on, a finished session broadcasts a widget update, checked for each
		// mode below.
		prefs().edit().putBoolean("APP_WIDGET", true).commit();
		int[] radios = {R.id.radioF, R.id.radioM, R.id.radioL};
		int[] minutes = {2, 5, 9};
		// Running totals: preferences persist across the loop, so they are 4, then 4 + 8, then 12
		// + 9.
		int[] pagesWalked = {4, 12, 21};
		for (int i = 0; i < 3; i++) {
			Exercises2 exercises = shown();
			exercises.exeButton.performClick();
			HelpDialogFragment dialog = helperDialog(exercises);
			dialog.getView().findViewById(radios[i]).performClick();
			dialog.btnHelp.performClick();
			// Five seconds before the mode's minute mark the session count is unchanged; ten
			// seconds later, five seconds past the mark, it has risen by one.
			idleFor(minutes[i] * 60 - 5);
			assertEquals(i, prefs().getInt("APP_txtWAllTime", 0));

			idleFor(10);
			assertEquals(i + 1, prefs().getInt("APP_txtWAllTime", 0));
			assertEquals(pagesWalked[i], prefs().getInt("APP_ALL_COUNT", 0));
			assertEquals(false, exercises.chronometer.isRunning());
			assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(app()).getBroadcastIntents().get(0).getAction());
			// Cleared so the next iteration's get(0) is that session's own update.
			shadowOf(app()).clearBroadcastIntents();
		}
	}

	/**
	 * Idles so the pending fragment transaction commits, then returns the dialog or null if none
	 * is shown.
	 */
	private static HelpDialogFragment helperDialog(Exercises2 exercises) {
		idle();
		return (HelpDialogFragment) exercises.getFragmentManager().findFragmentByTag("dialog");
	}

	@Test
	public void promptAfterAReminderStartsTheHelperOrCloses() {
		// helperShown is static and decides what skip does, so it is set before each prompt is
		// built: 0 closes the prompt, 1 opens Exercises2.
		AlarmManagerBroadcastReceiver.helperShown = 0;
		Dialogs prompt = Robolectric.setupActivity(Dialogs.class);
		prompt.lowRadio.performClick();
		prompt.helpButton.performClick();
		assertEquals(true, prefs().getBoolean("APP_PREFERENCES_HelperL", false));
		// The exercise screen is built from the intent the prompt started, so it receives the
		// prompt's extras and runs the chosen mode, 3 here.
		Exercises2 exercises = Robolectric.buildActivity(Exercises2.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
		assertEquals(true, exercises.chronometer.isRunning());
		assertEquals(3, exercises.exerciseMode);

		Dialogs closing = Robolectric.setupActivity(Dialogs.class);
		closing.skipButton.performClick();
		assertTrue(closing.isFinishing());

		AlarmManagerBroadcastReceiver.helperShown = 1;
		Dialogs fromExercises = Robolectric.setupActivity(Dialogs.class);
		fromExercises.skipButton.performClick();
		assertEquals(Exercises2.class.getName(), shadowOf(fromExercises).getNextStartedActivity().getComponent().getClassName());
	}

	/** Each page owns two digits at 2 x position; the label shows them as NN/03 and the widget adds them all up. */
	@Test
	public void countsLiveInTwoDigitSlots() {
		// Today's date keeps the new-day reset from wiping the counts written below.
		prefs().edit().putString("APP_DAY", today()).commit();
		Exercises2 exercises = shown();
		for (int i = 0; i < 3; i++) {
			// Three counts on page 15 fill characters 30 and 31 with 03; one count on page 1 fills
			// characters 2 and 3 with 01.
			exercises.incrementCount(15);
		}
		exercises.incrementCount(1);
		String counts = prefs().getString("APP_EXE_COUNT", "");
		assertEquals("0001", counts.substring(0, 4));
		assertEquals("0300", counts.substring(30, 34));

		// At 03/03 the label turns green; below three it keeps btnColor.
		exercises.updateCountLabel(15);
		assertEquals("03/03", exercises.countButton.getText().toString());
		assertEquals(app().getColor(R.color.green), ((ColorDrawable) exercises.countButton.getBackground()).getColor());
		exercises.updateCountLabel(1);
		assertEquals(app().getColor(R.color.btnColor), ((ColorDrawable) exercises.countButton.getBackground()).getColor());

		// Non-digits in slot 0 don't break the sum; the widget still adds the other slots to 3 + 1
		// = 4.
		prefs().edit().putString("APP_EXE_COUNT", "xx" + counts.substring(2)).commit();
		// The widget's settings helper is static and needs a context before the static total can
		// read preferences.
		MyWidget.settings.init(app());
		assertEquals(4, MyWidget.getTotalExerciseCount());
	}

	@Test
	public void newDayResetsTheDailyCounts() {
		// A stale day with six breaks and 05 in slot 0: the widget's update restarts the day, so
		// it shows 0 of 48, which is 16 pages times 3.
		prefs().edit().putString("APP_DAY", "01.01.2020").putInt("APP_txtWAllTime", 6)
				.putString("APP_EXE_COUNT", counts("05")).commit();
		assertEquals("0/48", WidgetTest.text(WidgetTest.widget(), R.id.txtWinDay));

		// The stale day and counts are written again so the activity's own new-day check has
		// something to reset to 00/03 and 0.
		prefs().edit().putString("APP_DAY", "01.01.2020").putString("APP_EXE_COUNT", counts("05")).commit();
		assertEquals("00/03", shown().countButton.getText().toString());
		assertEquals(0, prefs().getInt("APP_txtWAllTime", 6));
	}
}

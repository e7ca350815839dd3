/*
 * Robolectric tests of the Options screen: check boxes written to preferences, the full-screen and
 * text-size choices that finish and restart the screen, the ringtone picker round trip, the stored
 * language applied on start, and the store-page button.
 */
package com.ELBENOR.Eye_Guard;

import static com.ELBENOR.Eye_Guard.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@Test
	public void checkBoxesAreSavedAndFullScreenRestarts() {
		Options options = Robolectric.setupActivity(Options.class);
		int[] boxes = {R.id.checkVibro, R.id.checkAlarm, R.id.checkHelper, R.id.checkNot, R.id.checkLoud};
		String[] keys = {"APP_PREFERENCES_Vibro", "APP_PREFERENCES_Alarm", "APP_PREFERENCES_Helper", "APP_PREFERENCES_Not", "APP_LOUD"};
		// The value each key must hold after one click; boxes saved false were on by default. The
		// default passed to getBoolean is the opposite, so a key that was never written fails.
		boolean[] saved = {false, false, true, false, true};
		for (int box : boxes) {
			options.findViewById(box).performClick();
		}
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], saved[i], prefs().getBoolean(keys[i], !saved[i]));
		}

		// Full screen is requested before setContentView, as in Table.onCreate, so changing it
		// finishes Options and starts it again.
		options.findViewById(R.id.checkFull).performClick();

		assertEquals(false, prefs().getBoolean("APP_FULL", true));
		assertTrue(options.isFinishing());
		assertEquals(Options.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void melodyButtonSavesThePickedRingtone() {
		Options options = Robolectric.setupActivity(Options.class);
		options.findViewById(R.id.btnMelody).performClick();
		Intent picker = shadowOf(options).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

		// Hands the picker's result back to the screen as if the ringtone picker had answered.
		shadowOf(options).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
		assertEquals("content://media/internal/audio/media/7", prefs().getString("APP_PREFERENCES_RingtoneManager", ""));

		// "Silent" comes back as no URI and leaves the stored one.
		shadowOf(options).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals("content://media/internal/audio/media/7", prefs().getString("APP_PREFERENCES_RingtoneManager", ""));
	}

	@Test
	public void textSizeIsSavedAndRestartsTheScreen() {
		Options options = Robolectric.setupActivity(Options.class);
		((Spinner) options.findViewById(R.id.spinner4)).setSelection(2);
		// Idling lets the spinner's selection listener run, which saves the size and restarts the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, prefs().getInt("APP_PREFERENCES_TEXT_SIZE", 0));
		assertTrue(options.isFinishing());
	}

	@Test
	public void languageRowIsHiddenAndTheStoredLanguageApplies() {
		// Stored language index 1 is applied as the Russian locale when the screen starts, while
		// the language row stays hidden.
		prefs().edit().putInt("APP_PREFERENCES_Spinner_Lang", 1).commit();
		Options options = Robolectric.setupActivity(Options.class);

		assertEquals(View.GONE, options.findViewById(R.id.langSettings).getVisibility());
		assertEquals("ru", Locale.getDefault().getLanguage());
	}

	@Test
	public void rateButtonOpensTheStorePage() {
		Options options = Robolectric.setupActivity(Options.class);
		// The check box with id checkAdmod opens the store page for this package.
		options.findViewById(R.id.checkAdmod).performClick();

		assertEquals("market://details?id=com.ELBENOR.Eye_Guard", shadowOf(options).getNextStartedActivity().getDataString());
	}
}

/*
 * Runs a paged set of 16 eye exercises with a countdown, either for one exercise or as a timed
 * sequence of exercises, and keeps daily completion counts in preferences. onCreate wires the
 * buttons, the pager and a chronometer tick listener. Each tick shows the remaining time and, once
 * elapsed seconds pass timeLimit, increments step and calls advanceStep. advanceStep moves the
 * pager, extends timeLimit, bumps counts and alerts the user, or ends the run. startExercise must
 * run first, since it sets exerciseMode and resets the chronometer base that every tick measures
 * from.
 */
package com.ELBENOR.Eye_Guard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class Exercises2 extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static, so every instance of this activity shares the pause flag; togglePause resumes only
	 * when it is set.
	 */
	static Boolean paused = false;

	public int counter = 0;
	/**
	 * Static, and overwritten only when the launching intent carries extras, so otherwise the id
	 * from an earlier launch is reused.
	 */
	public static int appWidgetId;
	ViewPager mPager;
	PagerAdapter mPagerAdapter;
	Button exeButton;
	Button helpButton;
	Button countButton;
	Button chButton;
	ImageButton playButton;
	ImageButton nextButton;
	ImageButton prevButton;
	/**
	 * Sole timing source: its tick listener in onCreate drives both the displayed countdown and
	 * the step progression.
	 */
	MyChronometer chronometer;
	CountDownTimer countDownTimer;
	static Boolean isActive = false;
	LocaleHelper localeHelper = new LocaleHelper();
	PrefsHelper prefs = new PrefsHelper();
	StringBuilder timeBuilder = new StringBuilder();
	final int baseValue = 1;

	/**
	 * Locks the activity to the orientation it currently shows, so a rotation during an exercise
	 * does not recreate it mid-run.
	 */
	private static void setScreenOrientation(Activity activity) {
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(WINDOW_SERVICE);
        int screenOrientation = 0;
        Configuration config = activity.getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        // True when the device's natural orientation is landscape, for example a tablet reporting
        // ROTATION_0 while in landscape, so each rotation maps to the orientation shifted by a
        // quarter turn.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    return;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    return;
            }
        }
        // Unknown rotation values return earlier, so the orientation is changed only for the four
        // standard rotations.
        activity.setRequestedOrientation(screenOrientation);
	}
	
    /**
     * Toast uses the custom toast_layout view, centred horizontally at the bottom and lifted 35
     * pixels.
     */
    private void showToast(String message, int duration) {
        // Inflate the Layout
        LayoutInflater inflater = getLayoutInflater();

        // Get the layout by id
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        // Find the TextView
        TextView text = (TextView) layout.findViewById(R.id.text);

        // Set the Text to the TextView
        text.setText(message);
        text.setGravity(Gravity.CENTER_VERTICAL);
        
        // Toast...
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 35);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
	
	/**
	 * Releases the lock set by setScreenOrientation; each path that ends or cancels a run calls
	 * it.
	 */
	private static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
	
	/**
	 * Returns the mode codes startExercise accepts (2, 5 or 9, matching the run lengths in
	 * minutes), checking the flags in this order, so the first true one wins; 0 means no flag is
	 * set.
	 */
	private int getSavedExerciseMode() {
		if (prefs.getBoolean("APP_PREFERENCES_HelperF", false)) {
			return 2;
		} else if (prefs.getBoolean("APP_PREFERENCES_HelperM", false)) {
			return 5;
		} else if (prefs.getBoolean("APP_PREFERENCES_HelperL", false)) {
			return 9;
		}
		return 0;
	}
	
	/**
	 * Shows the help text for the count button with the user's chosen text size.
	 */
	public void showHelpDialog(final Context context) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context,
				R.style.CustomDialogTheme);
		// Setting Dialog Title
		dialogBuilder
				.setTitle(R.string.Help)
				.setMessage(getResources().getText(R.string.helpCount))
				.setIcon(R.drawable.ic_launcher)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								dialog.cancel();
				            }
				        });
		AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // The message view can be looked up only after show(); if that fails the default size
        // stays and the exception is ignored.
        try {
            // Set Dialog body font
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWebViewTextSize());
        } catch (Exception e)
        {

        }
	}
	/**
	 * Elapsed seconds after which the next tick advances; helper steps raise it, btnPlay sets it
	 * to the page's interval and btnExe resets it to 30.
	 */
	int timeLimit = 30; //0.5 minute
	int timeIncrement = 30; //0.5 minute
	Boolean hasStarted = false;
	/**
	 * Number of times the limit has been passed in this run; startExercise zeroes it for the three
	 * sequence modes.
	 */
	int step = 0;
	/**
	 * Holds base minus now at pause time, which is the negated elapsed time (for example -20000
	 * after 20 s), not a remaining time.
	 */
	long pausedRemaining = 0;
	String[] helperIntervals;

	//eye exercises for helper mode FAST
	int[] modeOneArrayExercises = {2,5,6,7,8,12,1,11,13};
	//eye exercises for helper mode MEDIUM
	int[] modeTwoArrayExercises = {0,0,5,6,7,8,12,2,1,11,11,10,3,14};
	//eye exercises for helper mode LOW
	int[] modeThreeArrayExercises = {0,0,5,6,7,8,12,2,1,11,13,10,15,3,14};
	/**
	 * 0 runs one exercise; 1, 2 and 3 select the three sequence arrays above.
	 */
	int exerciseMode;
	/**
	 * Red with a pause icon while running, green with a play icon otherwise.
	 */
	public  void updatePlayButton(Boolean isHelperOn) {
			if (isHelperOn) {
				playButton.setBackgroundColor(getResources().getColor(R.color.red));
				playButton.setImageResource(R.drawable.ic_pause_white_24px);
			} else {
				playButton.setBackgroundColor(getResources().getColor(R.color.green));
				playButton.setImageResource(R.drawable.ic_play_arrow_white_24px);
			}
	}
	
	/**
	 * Total run length for the countdown: in a sequence mode it is 2, 5 or 9 minutes from the
	 * first set flag; in mode 0 it is the given per-exercise interval.
	 */
	public long computedExerciseDurationMillis(int defaultDuration) {
		if (exerciseMode != 0) {
			if (prefs.getBoolean("APP_PREFERENCES_HelperF", false)) {
				return 2 * 60 * 1000;
			} else if (prefs.getBoolean("APP_PREFERENCES_HelperM", false)) {
				return 5 * 60 * 1000;
			} else if (prefs.getBoolean("APP_PREFERENCES_HelperL", false)) {
				return 9 * 60 * 1000;
			}
		} else {
			return defaultDuration;
		}
		// Reached only in a sequence mode with no flag set, so the display then counts down from
		// zero.
		return 0;
	}

	/**
	 * Vibrates and plays a sound, each on by default unless its preference is false.
	 */
	public void alertUser(Context context) {
		if (prefs.getBoolean("APP_PREFERENCES_Vibro", true)) {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// With repeat -1 the pattern plays once: 900 ms off, then 600 ms of vibration.
			long[] pattern = {900, 600}; // pattern
			if (v != null) {
				v.vibrate(pattern, -1);
			}
		}

		if (prefs.getBoolean("APP_PREFERENCES_Alarm", true)) {
			// Falls back to the system default notification sound when no ringtone has been
			// stored.
			Uri alert = Uri.parse(prefs.getString("APP_PREFERENCES_RingtoneManager", RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
					.toString()));
			try {
				// MediaPlayer.create returns null when the sound cannot be prepared; the resulting
				// exception is caught and reported by toast.
				MediaPlayer player = MediaPlayer.create(context
								.getApplicationContext(), alert);
				player.start();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Each player releases itself when playback completes, since no
								// reference is kept.
								mp.release();
							}
						});
			} catch (Exception e) {
				showToast("Error default media", Toast.LENGTH_SHORT);
			}

		}
	}
	
	/**
	 * Called with step already incremented, once per tick past timeLimit. In a sequence mode each
	 * branch extends timeLimit for the next exercise, credits the page just finished and moves the
	 * pager. The final branch closes the run: it stops the chronometer, clears the training flag
	 * and bumps the daily run total.
	 */
	public void advanceStep(int stepNumber){
		Random generator = new Random();
		// Single exercise done: stop, alert, credit the page and reset the display; stopping the
		// chronometer ends further ticks.
		if (exerciseMode == 0) {
			chronometer.stop();
			updatePlayButton(false);
			alertUser(getApplicationContext());
			incrementCount(mPager.getCurrentItem());
			updateCountLabel(mPager.getCurrentItem());
			chButton.setText("00:00");
			updateWidget();
			exeButton.setText(getResources().getString(R.string.Helper));
			exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.green));
			unlockOrientation(Exercises2.this);
		}

		if (exerciseMode == 1) {
			// Fast mode with timeLimit starting at 30 s: step 1 fires after 30 s and raises it to
			// 60, step 2 to 90, step 3 to 120, and step 4 after 120 s (2 minutes) ends the run.
			if (stepNumber < 4) {
				if (stepNumber == 1) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					// nextInt(5) gives 0..4, so the index is 1..5 of the fast array.
					mPager.setCurrentItem(modeOneArrayExercises[stepNumber
							+ generator.nextInt(5)]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 2) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeOneArrayExercises[stepNumber + 4]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 3) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeOneArrayExercises[stepNumber + 4
							+ generator.nextInt(2)]);
					alertUser(getApplicationContext());
				}

			} else {
				unlockOrientation(Exercises2.this);
				// Daily count of completed runs, cleared by checkDayChange.
				prefs.putInt("APP_txtWAllTime", (prefs.getInt("APP_txtWAllTime", 0)) + 1);
				chronometer.stop();
				prefs.putBoolean("APP_PREFERENCES_TreningOn", false);
				updateWidget();
				exeButton.setText(getResources().getString(R.string.Helper));
				exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.green));
				incrementCount(mPager.getCurrentItem());
				updateCountLabel(mPager.getCurrentItem());
				stepNumber = 0;
				alertUser(getApplicationContext());
			}
		}

		if (exerciseMode == 2) {
			// Medium mode: steps 1 to 9 each add 30 s, so the limit reaches 300 s (5 minutes) at
			// step 9. Step 10 matches no branch and leaves the limit unchanged, so step 11 follows
			// on the next tick and ends the run.
			if (stepNumber < 11) {

				// Steps 1 and 7 only extend the time, so the current exercise runs another 30 s on
				// the same page.
				if (stepNumber == 1) {
					timeLimit = timeLimit + timeIncrement;
				}

				if (stepNumber == 2) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					// Step 2 picks index 2..6 and step 3 picks index 3..6 of the medium array.
					mPager.setCurrentItem(modeTwoArrayExercises[stepNumber
							+ generator.nextInt(5)]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 3) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeTwoArrayExercises[stepNumber
							+ generator.nextInt(4)]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 4) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeTwoArrayExercises[stepNumber + 3]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 5) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeTwoArrayExercises[stepNumber + 3]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 6) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeTwoArrayExercises[stepNumber + 3]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 7) {
					timeLimit = timeLimit + timeIncrement;
				}

				if (stepNumber == 8) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeTwoArrayExercises[stepNumber + 3]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 9) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					// Index 12 or 13, the last two entries of the medium array.
					mPager.setCurrentItem(modeTwoArrayExercises[stepNumber + 3
							+ generator.nextInt(2)]);
					alertUser(getApplicationContext());
				}
			} else {
				unlockOrientation(Exercises2.this);
				prefs.putInt("APP_txtWAllTime", (prefs.getInt("APP_txtWAllTime", 0)) + 1);
				chronometer.stop();
				prefs.putBoolean("APP_PREFERENCES_TreningOn", false);
				updateWidget();
				exeButton.setText(getResources().getString(R.string.Helper));
				exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.green));
				incrementCount(mPager.getCurrentItem());
				updateCountLabel(mPager.getCurrentItem());
				stepNumber = 0;
				alertUser(getApplicationContext());
			}

		}

		if (exerciseMode == 3) {

			// Low mode: 30 s to start, plus 90 at step 1, 30 at steps 2 and 3, and 60 at each of
			// steps 4 to 9, reaching 540 s (9 minutes); step 10 ends the run.
			if (stepNumber < 10) {

				if (stepNumber == 1) {
					// No page change here, so the first exercise lasts 120 s in total.
					timeLimit = timeLimit + 3 * timeIncrement;
				}

				if (stepNumber == 2) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeThreeArrayExercises[stepNumber
							+ generator.nextInt(5)]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 3) {
					timeLimit = timeLimit + timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeThreeArrayExercises[stepNumber
							+ generator.nextInt(4)]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 4) {
					timeLimit = timeLimit + 2 * timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeThreeArrayExercises[stepNumber + 3]);
					alertUser(getApplicationContext());
				}

				if (stepNumber == 5) {
					timeLimit = timeLimit + 2 * timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeThreeArrayExercises[stepNumber + 3]);
					alertUser(getApplicationContext());
				}
				if (stepNumber == 6) {
					timeLimit = timeLimit + 2 * timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeThreeArrayExercises[stepNumber + 3
							+ generator.nextInt(2)]);
					alertUser(getApplicationContext());
				}
				if (stepNumber == 7) {
					timeLimit = timeLimit + 2 * timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeThreeArrayExercises[stepNumber + 4]);
					alertUser(getApplicationContext());
				}
				if (stepNumber == 8) {
					timeLimit = timeLimit + 2 * timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeThreeArrayExercises[stepNumber + 4]);
					alertUser(getApplicationContext());
				}
				if (stepNumber == 9) {
					timeLimit = timeLimit + 2 * timeIncrement;
					incrementCount(mPager.getCurrentItem());
					mPager.setCurrentItem(modeThreeArrayExercises[stepNumber + 4
							+ generator.nextInt(2)]);
					alertUser(getApplicationContext());
				}
			} else {
				unlockOrientation(Exercises2.this);
				prefs.putInt("APP_txtWAllTime", (prefs.getInt("APP_txtWAllTime", 0)) + 1);
				chronometer.stop();
				prefs.putBoolean("APP_PREFERENCES_TreningOn", false);
				updateWidget();
				exeButton.setText(getResources().getString(R.string.Helper));
				exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.green));
				incrementCount(mPager.getCurrentItem());
				updateCountLabel(mPager.getCurrentItem());
				alertUser(getApplicationContext());
			}
		}
	}
	
	/**
	 * Maps the codes from getSavedExerciseMode (0, 2, 5, 9) to exerciseMode 0 to 3, shows the
	 * first page of the chosen sequence, locks orientation and restarts the chronometer.
	 */
	public void startExercise(int modeCode) {
		exeButton.setText(getResources().getString(R.string.HelperCancel));
		exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.red));
		switch (modeCode) {
			case 0: {
				setScreenOrientation(Exercises2.this);
				exerciseMode = 0;
				break;
			}
			case 2: {
				setScreenOrientation(Exercises2.this);
				exerciseMode = 1;
				step = 0;
				mPager.setCurrentItem(modeOneArrayExercises[step]);
				break;
			}
			case 5: {
				setScreenOrientation(Exercises2.this);
				exerciseMode = 2;
				step = 0;
				mPager.setCurrentItem(modeTwoArrayExercises[step]);
				break;
			}
			case 9: {
				setScreenOrientation(Exercises2.this);
				exerciseMode = 3;
				step = 0;
				mPager.setCurrentItem(modeThreeArrayExercises[step]);
				break;
			}
			// Any other code returns after the button text has changed but without starting the
			// chronometer.
			default:
				return;
		}
		// Elapsed time is measured from this base, so each run starts counting from zero.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	/**
	 * Adds one to the two-digit counter for this page in APP_EXE_COUNT and one to the overall
	 * count.
	 */
	public void incrementCount(int position) {
		// each exercise takes two digits in the count string
		int offset = position;
		if (offset != 0) {
			// Adds position again, so offset is 2 * position; for example page 5 reads characters
			// 10 and 11.
			for (int i = 0; i < position; i++) {
				offset++;
			}
		}

		try {//APP_ALL_COUNT
			// The overall count is incremented before the per-page parse, so it still grows if
			// that parse fails.
			prefs.putInt("APP_ALL_COUNT", (prefs.getInt("APP_ALL_COUNT", 0)) + 1);
			String countList = prefs.getString("APP_EXE_COUNT",
					"000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
			String countValue = countList.substring(offset, offset + 2);
			int countValueNew = Integer.parseInt(countValue);
			countValueNew = countValueNew + 1;
			StringBuilder countBuilder = new StringBuilder(countList);

			// Zero-padded back to two digits (for example 7 becomes "07") so later slots keep
			// their offsets.
			String slotText = String.format("%02d", countValueNew);
			countBuilder.replace(offset, offset + 2, slotText);

			prefs.putString("APP_EXE_COUNT", countBuilder.toString());
		} catch (Exception e) {
		}

	}
	
	/**
	 * Shows this page's count against a goal of three and turns the button green once it reaches
	 * 3.
	 */
	public void updateCountLabel(int position) {
		// each exercise takes two digits in the count string
		int offset = position;
		
		// Same 2 * position offset as incrementCount.
		if (offset != 0) {
			for (int i = 0; i < position; i++) {
				offset++;
			}
		}

		String countList = prefs.getString("APP_EXE_COUNT", "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");  
		countButton.setText(countList.substring( offset, offset + 2 ) + "/" + "03");
		String countValue = countList.substring( offset, offset + 2 );
		int countValueNew = 0;
		try {
			countValueNew = Integer.parseInt(countValue);
		}
		catch (Exception e){
			countValueNew = 0;
		}
		if (countValueNew>=3) {
			countButton.setBackgroundDrawable(getResources().getDrawable(R.color.green));
		}
		else
		{
			countButton.setBackgroundDrawable(getResources().getDrawable(R.color.btnColor));
		}
	}
	/**
	 * Maps the text-size preference 0, 1 or 2 to a dimension; other values use the size for 0. The
	 * result is in pixels, which is why callers pass COMPLEX_UNIT_PX.
	 */
	public float getWebViewTextSize() {
		int textSizeIntPrefValue = prefs.getInt("APP_PREFERENCES_TEXT_SIZE", 0);
		switch (textSizeIntPrefValue) {
			case 0:
				return getResources().getDimension(R.dimen.textSizeForWebView2);
			case 1:
				return getResources().getDimension(R.dimen.textSizeForWebView_m2);
			case 2:
				return getResources().getDimension(R.dimen.textSizeForWebView_l2);
			default:
				return getResources().getDimension(R.dimen.textSizeForWebView2);
		}
	}
	/**
	 * Shows HelpDialogFragment without a title when a sequence is requested and nothing is
	 * running.
	 */
	void showFragmentDialog() {
        DialogFragment helpDialog = HelpDialogFragment.newInstance();
        helpDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        helpDialog.show(getFragmentManager(), "dialog");
    }

	/**
	 * Pausing stores how far the run had got, and resuming sets the base that far in the past so
	 * elapsed time continues. For example, pausing 20 s in stores -20000, and resuming sets base =
	 * now - 20000. If the chronometer is stopped and not paused, nothing happens.
	 */
	public void togglePause() {
		if (chronometer.isRunning()) {
			// save remaining count
			pausedRemaining = chronometer.getBase() - SystemClock.elapsedRealtime();
			chronometer.stop();
			paused = true;
			showToast(getResources().getString(R.string.ch2Pause),
					Toast.LENGTH_SHORT);
		} else if (paused) {
			// start again from remain
			chronometer.setBase(SystemClock.elapsedRealtime()+ pausedRemaining);
			chronometer.start();
			paused = false;
			showToast(getResources().getString(R.string.ch2Pause2Go),Toast.LENGTH_SHORT);
		}
	}

	/**
	 * When widget support is enabled, broadcasts an update request to MyWidget for the stored
	 * widget id.
	 */
	public void updateWidget() {
		if (prefs.getBoolean("APP_WIDGET", false)) {
			{
				Bundle extras = this.getIntent().getExtras();
				if (extras != null) {
					appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
				}
				Intent intent = new Intent(this, MyWidget.class);
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
				sendBroadcast(intent);
            }
		}
    }

    /**
     * The help array is indexed by page, so it needs at least one entry per page (16).
     */
    public void showExerciseHelp() {
		CharSequence[] exercisesHelpInfo = getApplicationContext().getResources().getTextArray(R.array.arrayExercisesHelper);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,
				R.style.CustomDialogTheme);
		dialogBuilder
				.setTitle(R.string.Help)
				.setMessage(exercisesHelpInfo[mPager.getCurrentItem()])
				.setIcon(R.drawable.ic_launcher)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog,int which) {
				            	dialog.cancel();
				            }
				        });

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
		try {
			// Set Dialog body font
			TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
			messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWebViewTextSize());
		} catch (Exception e) {

		}
	}
	
	/**
	 * On the first call of a new day (by date string in the default locale), zeroes the daily run
	 * total and every per-exercise counter.
	 */
	public void checkDayChange() {
		String day = new SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime());
		if (!prefs.getString("APP_DAY", "01.01.2015").equals(day)) {
			prefs.putString("APP_DAY", day);
			prefs.putInt("APP_txtWAllTime", 0);
			prefs.putString("APP_EXE_COUNT", "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
		}
	}
	
	/**
	 * Clears the training flag and opens MyActivity before finishing this screen.
	 */
	@Override
	public void onBackPressed() {
		prefs.putBoolean("APP_PREFERENCES_TreningOn", false);
		Intent intent = new Intent(this, MyActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}
	
	/**
	 * Per-exercise interval for mode 0, set from ExeInterval when play is pressed; 60 s until then
	 * or on a parse failure.
	 */
	private int intervalMillis = 60 * 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any preference read, which includes the full-screen check below.
		prefs.init(getApplicationContext());
		localeHelper.setLocale(getApplicationContext());
		//check full screen
		if (prefs.getBoolean("APP_FULL", true)) {
			// Window features must be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.exercises2);
        helperIntervals = getApplicationContext().getResources().getStringArray(R.array.HelperInterval);
		// Runs before the count label is first drawn, so a new day shows zeroed counts.
		checkDayChange();

		nextButton = (ImageButton) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(Exercises2.this);
		prevButton = (ImageButton) findViewById(R.id.btnPrev);
		prevButton.setOnClickListener(Exercises2.this);
		exeButton = (Button) findViewById(R.id.btnExe);
		exeButton.setOnClickListener(Exercises2.this);
		helpButton = (Button) findViewById(R.id.btnE2help);
		helpButton.setOnClickListener(Exercises2.this);
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		playButton.setOnClickListener(Exercises2.this);

		countButton = (Button) findViewById(R.id.btnCount);
		countButton.setOnClickListener(Exercises2.this);
		chButton = (Button) findViewById(R.id.btnCh);
		chButton.setOnClickListener(Exercises2.this);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new ExercisePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Fires during swipes and programmatic page changes, keeping the count label in
				// step with the visible page.
				updateCountLabel(position);

				try{
					if (countDownTimer != null) {
						countDownTimer.cancel();
						chButton.setText("00:00");
						updatePlayButton(false);
					}
				}
				catch(Exception e){}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		chronometer = (MyChronometer) findViewById(R.id.ch2);
		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()  {
			@Override
			public void onChronometerTick(Chronometer cArg) {
				// Elapsed time is measured from the chronometer base.
				long elapsedMillis = SystemClock.elapsedRealtime() - cArg.getBase();
				// Remaining time is the total duration minus elapsed, clamped at zero.
				long remainingMillis = computedExerciseDurationMillis(Exercises2.this.intervalMillis) - elapsedMillis;
				long remaining = (remainingMillis >= 0) ?remainingMillis : 0;
				// Integer division truncates before rounding. For example, 120000 minus 45500
				// elapsed gives 74500 ms, which is 74 s and shows "01:14".
				long displayedRemainingSeconds = Math.round(remaining / 1000L);
				int minutes = (int) (displayedRemainingSeconds / 60);
				int seconds = (int) (displayedRemainingSeconds % 60);
				timeBuilder.setLength(0);
				timeBuilder.append(String.format(Locale.US, "%02d", minutes)).append(":").append(String.format(Locale.US, "%02d", seconds));

				chButton.setText(timeBuilder.toString());
				// Because the check is strict and timeLimit only grows in advanceStep, a step
				// without an increase, such as medium step 10, triggers again on the very next
				// tick.
				if (elapsedMillis > timeLimit * 1000) {
					step++;
					advanceStep(step);
				}
			}

		});

		// A run still flagged as in training restarts here with the saved sequence mode and
		// timeLimit at its default of 30 s.
		if (prefs.getBoolean("APP_PREFERENCES_TreningOn", false)) {
			exeButton.setText(getResources().getString(R.string.HelperCancel));
			exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.red));
			startExercise(getSavedExerciseMode());
		} else {
			exeButton.setText(getResources().getString(R.string.Helper));
			exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.green));
		}
		updateCountLabel(mPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		// Dispatches each button; btnPlay and btnExe both start or cancel a run depending on
		// whether the chronometer is running.
		switch (v.getId()) {
			case R.id.btnPlay: {
                String[] intervals = getResources().getStringArray(R.array.ExeInterval);
                try {
                    // Integer.decode reads the page's interval in seconds; an entry it cannot
                    // parse, or a page with no entry, falls back to 60 s.
                    intervalMillis = 1000 * Integer.decode(intervals[mPager.getCurrentItem()]);
                } catch (Exception e) {
                    intervalMillis = 60 * 1000;
                }
                timeLimit = intervalMillis / 1000;
				// The interval and limit are updated above even on this path, where a running
				// exercise is being cancelled.
				if (!chronometer.isRunning()) {
					startExercise(0);
					updatePlayButton(true);
				} else {
					chronometer.stop();
					updatePlayButton(false);
					chButton.setText("00:00");
					exeButton.setText(getResources().getString(R.string.Helper));
					exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.green));
					prefs.putBoolean("APP_PREFERENCES_TreningOn", false);
					unlockOrientation(Exercises2.this);
				}
				break;
			}
			case R.id.btnCh: {
				togglePause();
				break;
			}
			case R.id.btnE2help: {
				showExerciseHelp();
				break;
			}
			case R.id.btnCount: {
				showHelpDialog(Exercises2.this);
				break;
			}
			case R.id.btnNext: {
				// Next and previous wrap around between the first and last of the EXERCISE_COUNT
				// pages.
				if (mPager.getCurrentItem() < ExercisePagerAdapter.EXERCISE_COUNT-1) {
					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				} else {
					mPager.setCurrentItem(0);
				}
				try{
					if (countDownTimer != null) {
						countDownTimer.cancel();
						chButton.setText("00:00");
					}
				}
				catch(Exception e){}
				break;
			}
			case R.id.btnPrev: {
				if (mPager.getCurrentItem() > 0) {
					mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				} else {
					mPager.setCurrentItem(ExercisePagerAdapter.EXERCISE_COUNT-1);
				}
				try{
					if (countDownTimer != null) {
						countDownTimer.cancel();
						chButton.setText("00:00");
					}
				}
				catch(Exception e){}
				break;
			}

			case R.id.btnExe: {
				// Resets the limit to the 30 s first step every sequence mode expects, before the
				// run is chosen.
				timeLimit = 30; //0.5 minute
				if (!chronometer.isRunning()) {
					// Sets the flag in AlarmManagerBroadcastReceiver before the dialog is shown.
					AlarmManagerBroadcastReceiver.helperShown = 1;
					showFragmentDialog();
				} else {
					unlockOrientation(Exercises2.this);
					exeButton.setText(getResources().getString(R.string.Helper));
					exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.green));
					prefs.putBoolean("APP_PREFERENCES_TreningOn", false);
					chronometer.stop();
					chButton.setText("00:00");
					updatePlayButton(false);
				}
				break;
			}
		}
}

	
	@Override
	public void onDestroy() {
		// Resets the button, clears the training flag and stops the chronometer, so no tick fires
		// after the activity is gone.
		exeButton.setText(getResources().getString(R.string.Helper));
		exeButton.setBackgroundDrawable(getResources().getDrawable(R.color.green));
		prefs.putBoolean("APP_PREFERENCES_TreningOn", false);
		chronometer.stop();
		chronometer.setVisibility(View.INVISIBLE);
		chButton.setText("00:00");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		try{
			if (countDownTimer != null) {
				countDownTimer.cancel();
				chButton.setText("00:00");
			}
		}
		catch(Exception e){}
		isActive = false;
		super.onPause();
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Supplies one fragment per page from ExercisePageFragment; the state adapter can drop pages
	 * that are off screen and rebuild them from saved state.
	 */
	private class ExercisePagerAdapter extends FragmentStatePagerAdapter {
	    /**
	     * Also bounds next/prev wrapping and the slots in the count string, so each page needs a
	     * help entry and an interval entry.
	     */
	    final static int EXERCISE_COUNT = 16;

	    public ExercisePagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public int getCount() {
	        return EXERCISE_COUNT;
	    }

	    @Override
	    public Fragment getItem(int position) {
			return ExercisePageFragment.newInstance(position);
	    }
	}

}

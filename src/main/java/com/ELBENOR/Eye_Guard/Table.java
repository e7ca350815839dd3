package com.ELBENOR.Eye_Guard;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Today's count of each exercise, a row per page: its name and "NN/03", read from the same
 * two-digit slots of APP_EXE_COUNT that Exercises2 writes.
 */
public class Table extends Activity {

	PrefsHelper settings = new PrefsHelper();
	LocaleHelper localeHelper = new LocaleHelper();

	// Indexed by APP_PREFERENCES_TEXT_SIZE: 0 small, 1 medium, 2 large.
	private final int[] textSizes = {R.dimen.text_size_small, R.dimen.text_size_medium, R.dimen.text_size_large};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings.init(getApplicationContext());
		localeHelper.setLocale(getApplicationContext());

		// requestWindowFeature must run before setContentView.
		if (settings.getBoolean("APP_FULL", true)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.table);

		// The same new-day reset as Exercises2.checkDayChange, so a new day starts at 00/03.
		new AlarmManagerBroadcastReceiver().resetDailyStats(getApplicationContext());

		String[] names = getResources().getStringArray(R.array.arrayExercisesName);
		String counts = settings.getString("APP_EXE_COUNT", "");
		float textSize = getResources().getDimension(textSizes[settings.getInt("APP_PREFERENCES_TEXT_SIZE", 0)]);
		TableLayout table = (TableLayout) findViewById(R.id.tableExercises);
		for (int i = 0; i < names.length; i++) {
			TableRow row = new TableRow(this);
			row.addView(cell(names[i], textSize));
			row.addView(cell(counts.substring(2 * i, 2 * i + 2) + "/03", textSize));
			table.addView(row);
		}
	}

	private TextView cell(String text, float textSize) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return view;
	}
}

package com.ELBENOR.Eye_Guard;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableTest {

	@Test
	public void tableShowsTodaysCountOfEachExercise() {
		RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", 0).edit()
				.putString("APP_DAY", new SimpleDateFormat("dd.MM.yyyy").format(new Date()))
				.putString("APP_EXE_COUNT", String.format("%-90s", "0004").replace(' ', '0')).commit();

		TableLayout table = Robolectric.setupActivity(Table.class).findViewById(R.id.tableExercises);

		assertEquals(16, table.getChildCount());
		TableRow row = (TableRow) table.getChildAt(1);
		assertEquals("Blinking", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("04/03", ((TextView) row.getChildAt(1)).getText().toString());
	}
}

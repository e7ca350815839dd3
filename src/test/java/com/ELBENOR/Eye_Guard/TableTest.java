/*
 * Checks that Table shows one row per exercise with today's count from its two-digit slot.
 */
package com.ELBENOR.Eye_Guard;

import static com.ELBENOR.Eye_Guard.Host.*;
import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableTest {

	@Test
	public void tableShowsTodaysCountOfEachExercise() {
		// Today's date keeps resetDailyStats from clearing the counts; counts("0004") gives page 1
		// the digits 04.
		prefs().edit()
				.putString("APP_DAY", today())
				.putString("APP_EXE_COUNT", counts("0004")).commit();

		TableLayout table = Robolectric.setupActivity(Table.class).findViewById(R.id.tableExercises);

		assertEquals(16, table.getChildCount());
		// Row 1 is the second exercise; a count above three is shown as it is, 04/03.
		TableRow row = (TableRow) table.getChildAt(1);
		assertEquals("Blinking", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("04/03", ((TextView) row.getChildAt(1)).getText().toString());
	}
}

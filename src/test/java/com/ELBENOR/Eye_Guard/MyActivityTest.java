package com.ELBENOR.Eye_Guard;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@Test
	public void mainScreenShowsATipFromHintD() {
		MyActivity activity = Robolectric.setupActivity(MyActivity.class);
		String tip = ((TextView) activity.findViewById(R.id.txtQuote)).getText().toString();
		assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.HintD)).contains(tip));
	}
}

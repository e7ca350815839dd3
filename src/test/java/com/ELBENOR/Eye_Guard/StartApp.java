package com.ELBENOR.Eye_Guard;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start: Robolectric, the host, launches MyActivity as the launcher would and this
 * prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MyActivity activity = Robolectric.setupActivity(MyActivity.class);
		System.out.println("Tip: " + activity.quoteText.getText());
		for (View button : new View[] {activity.startButton, activity.optionsButton,
				activity.scheduleButton, activity.exercisesButton, activity.tableButton}) {
			System.out.println("Button: " + activity.getResources().getResourceEntryName(button.getId()));
		}
	}
}

/*
 * Robolectric tests of the home-screen widget MyWidget: enabling and disabling it sets the
 * APP_WIDGET flag, and an update shows the day's figures and answers taps. widget() builds a
 * widget through Robolectric's widget manager and routes the app's provider-wide updates to it.
 */
package com.ELBENOR.Eye_Guard;

import static com.ELBENOR.Eye_Guard.Host.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.android.internal.appwidget.IAppWidgetService;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Test
	public void enablingAndDisablingSetTheFlag() {
		// The intent names MyWidget explicitly, so only the provider receives it.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app(), MyWidget.class));
		assertEquals(true, prefs().getBoolean("APP_WIDGET", false));
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app(), MyWidget.class));
		assertEquals(false, prefs().getBoolean("APP_WIDGET", true));
	}

	@Test
	public void updateShowsTheFiguresAndTapsAnswer() {
		// Slots 03 and 02 give 5 of 48; the level, session count, total and next time are shown as
		// stored.
		prefs().edit().putString("APP_DAY", today())
				.putString("APP_EXE_COUNT", counts("0302")).putInt("APP_txtWLVL", 2)
				.putInt("APP_txtWAllTime", 4).putInt("APP_ALL_COUNT", 40).putString("APP_txtWTimeTo", "14:35").commit();
		View widget = widget();

		assertEquals("5/48 2 4/9 40 14:35", text(widget, R.id.txtWinDay) + " " + text(widget, R.id.txtWLVL) + " "
				+ text(widget, R.id.txtWAllTime) + " " + text(widget, R.id.txtWAll) + " " + text(widget, R.id.txtWTimeTo));

		widget.findViewById(R.id.ivw4).performClick();
		// Idling lets the tap's pending intent run before the toast is read.
		idle();
		assertEquals(app().getString(R.string.widgetTimeTo), toast());
		widget.findViewById(R.id.ivWidget).performClick();
		idle();
		assertEquals(Exercises2.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A widget on the home screen, updated as the launcher would: Robolectric's host takes updates
	 * by widget id, and the app updates by provider, so the provider's updates are passed on by id.
	 */
	static View widget() {
		// The manager's service is replaced by a proxy; only updateAppWidgetProvider is passed on,
		// to the widget ids of that provider, and every other call returns null.
		AppWidgetManager manager = AppWidgetManager.getInstance(app());
		ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
				new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
					if (method.getName().equals("updateAppWidgetProvider")) {
						manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
					}
					return null;
				}));
		// Creates a widget id for MyWidget with the widget layout and returns the view it
		// currently shows.
		return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(MyWidget.class, R.layout.widget));
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}
}

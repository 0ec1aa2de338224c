/*
 * Opens SettingsScreen from the menu's settings entry and unticks two check boxes by clicking
 * their rows. It then hands the result back to the menu and checks two things: the menu drops
 * keep-screen-on, and Preferences reads the changed and unchanged values.
 */
package com.pellarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.WindowManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Finds the row by its preference title and clicks it, which toggles the check box; the test
	 * fails if no row has that title.
	 */
	private static void press(SettingsScreen settings, String title) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (title.equals(((android.preference.Preference) list.getItemAtPosition(i)).getTitle().toString())) {
				// getChildAt(i) matches position i only while the list shows from its first row,
				// which holds for a short list that is not scrolled.
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
				return;
			}
		fail("no setting " + title);
	}

	@Test
	public void uncheckedSettingsReachTheMenuAndTheReaders() {
		MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
		// The flag is on before the change, so the zero checked later shows that the change took
		// effect.
		assertNotEquals(0, menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		menu.findViewById(R.id.settings_lyt).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(menu).getNextStartedActivityForResult();
		// The settings screen is opened with request code 0.
		assertEquals(0, opened.requestCode);
		SettingsScreen settings = Robolectric.buildActivity(SettingsScreen.class, opened.intent).setup().get();
		press(settings, "Keep screen on");
		press(settings, "Temperature");
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		// The menu learns of the change only through this result; the flag check that follows
		// depends on it.
		shadowOf(menu).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

		assertEquals(0, menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Preferences preferences = new Preferences(app, app.getPackageName());
		// Unticked, so false comes back even though true is given as the fallback.
		assertFalse(preferences.getValueFromPreference(app.getString(R.string.tempretures), true));
		// Azimuth was not touched; it reads true although false is the fallback, so true is the
		// value stored for it.
		assertTrue(preferences.getValueFromPreference(app.getString(R.string.azimuth), false));
	}
}

package com.pellarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

	@Test
	public void launcherShowsEntriesThatOpenTheScreens() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.pellarix");
		MenuScreen menu = Robolectric.buildActivity(MenuScreen.class, launch).setup().get();
		ShadowActivity shadow = shadowOf(menu);

		assertTrue(menu.findViewById(R.id.gps_track_lyt).performClick());
		Intent normal = shadow.getNextStartedActivity();
		assertEquals(NormalScreen.class.getName(), normal.getComponent().getClassName());
		assertFalse(normal.getBooleanExtra("CHECK", true));
	}
}

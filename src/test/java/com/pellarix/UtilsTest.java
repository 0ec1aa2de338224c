/*
 * Checks Utils: whether checkConnection follows Robolectric's active network, which text each
 * dialog shows, and when OK on the alert finishes the activity.
 */
package com.pellarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void checkConnectionFollowsTheActiveNetwork() {
		// Robolectric's default active network counts as connected.
		assertTrue(Utils.checkConnection(RuntimeEnvironment.getApplication()));
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(Utils.checkConnection(RuntimeEnvironment.getApplication()));
	}

	private static void pressOk(Activity activity, boolean check) {
		// check is passed straight through; it decides whether OK finishes the activity.
		Utils.alertDialog(activity, "Report sent", "Tracking", check);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Report sent", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main looper, so finishing is visible to the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialogsShowTheirTextAndOkFinishesOnlyWhenAsked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// false must come first: once an activity is finishing it stays so, and the false case
		// could no longer be told apart.
		pressOk(activity, false);
		assertFalse(activity.isFinishing());
		pressOk(activity, true);
		assertTrue(activity.isFinishing());

		Utils.noInternetDialog(activity);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		// The warning is showing at once, with no button pressed.
		assertTrue(warning.isShowing());
		assertEquals("Warning !!!", shadowOf(warning).getTitle());
		assertEquals("Internet Connection Not Available", shadowOf(warning).getMessage());
	}
}

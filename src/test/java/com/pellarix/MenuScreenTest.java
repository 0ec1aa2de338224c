/*
 * Drives MenuScreen under Robolectric. It covers the three entries and the screens they open, and
 * the Bluetooth request made at start, which depends on the adapter state and on the bluetooth and
 * discoverable preferences. It also covers the keep-screen-on preference, the GPS-off dialog, the
 * back-key exit dialog, and how the device id and MAC are found and saved. Preferences are written
 * straight into the SharedPreferences file named after the package, the file Preferences reads.
 * Each is written before the activity starts, so start-up sees it.
 */
package com.pellarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellarix.services.LocationService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void setPreference(int key, boolean value) {
		// Keys are string resources, so the test writes under the same text the app looks up; mode
		// 0 is MODE_PRIVATE.
		app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean(app.getString(key), value).commit();
	}

	private static MenuScreen start() {
		// setup() runs the whole start-up, so anything MenuScreen does when it is created and
		// resumed has happened when this returns.
		return Robolectric.buildActivity(MenuScreen.class).setup().get();
	}

	private static String entry(Activity menu, int id) {
		// Each entry is a layout whose first child is read as its label; another child order would
		// break the cast.
		return ((TextView) ((ViewGroup) menu.findViewById(id)).getChildAt(0)).getText().toString();
	}

	@Test
	public void launcherShowsTheEntriesThatOpenTheScreens() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MenuScreen.class.getName(), launch.getComponent().getClassName());
		MenuScreen menu = Robolectric.buildActivity(MenuScreen.class, launch).setup().get();
		ShadowActivity shadow = shadowOf(menu);
		assertEquals("GPS track", entry(menu, R.id.gps_track_lyt));
		assertEquals("Debug", entry(menu, R.id.voice_record_lyt));
		assertEquals("Settings", entry(menu, R.id.settings_lyt));
		// Drops the intents started during start-up, such as a Bluetooth request, so the reads
		// below see only those the clicks start.
		shadow.clearNextStartedActivities();

		menu.findViewById(R.id.gps_track_lyt).performClick();
		Intent normal = shadow.getNextStartedActivity();
		assertEquals(NormalScreen.class.getName(), normal.getComponent().getClassName());
		// The default of true makes a missing CHECK extra fail, so the entry must pass false
		// explicitly.
		assertFalse(normal.getBooleanExtra("CHECK", true));
		menu.findViewById(R.id.voice_record_lyt).performClick();
		assertEquals(DebugScreen.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.settings_lyt).performClick();
		// Settings is opened for a result, so it is read from the for-result record.
		assertEquals(SettingsScreen.class.getName(),
				shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * Returns the action of the first activity MenuScreen starts, or null when it starts none. A
	 * discoverable request must also ask for duration 0.
	 */
	private String bluetoothRequestAtStart(boolean adapterOn, boolean discoverable) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(adapterOn);
		setPreference(R.string.discoverable, discoverable);
		Intent request = shadowOf(start()).getNextStartedActivity();
		if (request == null)
			return null;
		if (request.getAction().equals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE))
			assertEquals(0, request.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, -1));
		return request.getAction();
	}

	@Test
	public void bluetoothAtStartFollowsTheAdapterAndThePreferences() {
		// Adapter off and discoverable on gives a discoverable request; off and discoverable off
		// gives an enable request. On and discoverable on gives a discoverable request, and on and
		// discoverable off gives none.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, bluetoothRequestAtStart(false, true));
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bluetoothRequestAtStart(false, false));
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, bluetoothRequestAtStart(true, true));
		assertNull(bluetoothRequestAtStart(true, false));

		// With the bluetooth preference off, nothing is requested even though the adapter is off
		// and discoverable is on.
		setPreference(R.string.bluetooth, false);
		assertNull(bluetoothRequestAtStart(false, true));

		// With Bluetooth unsupported, start-up shows a toast instead of a request.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		start();
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keepScreenOnIsLeftOffWhenItsPreferenceIsOff() {
		setPreference(R.string.screen_on, false);
		// The keep-screen-on bit must be absent from the window flags.
		assertEquals(0, start().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs any work the button's handler posted to the main looper before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gpsOffShowsTheDialogWhoseButtonsOpenTheSettingsOrQuit() {
		Robolectric.buildService(LocationService.class).create();
		// With the GPS provider disabled, MenuScreen shows the gps_disabled dialog during
		// start-up.
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MenuScreen menu = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.gps_disabled), shadowOf(dialog).getTitle());
		shadowOf(menu).clearNextStartedActivities();

		assertEquals("Enable GPS", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		// "Enable GPS" opens the location source settings with request code 0.
		ShadowActivity.IntentForResult settings = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		assertEquals(0, settings.requestCode);
		// Coming back from settings with GPS still off shows a new dialog rather than reusing the
		// first.
		shadowOf(menu).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);

		assertEquals("Quit", again.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		press(again, AlertDialog.BUTTON_POSITIVE);
		// "Quit" stops LocationService and finishes the menu.
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		MenuScreen menu = start();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Discovery is running first, so the test can see that only a confirmed exit cancels it.
		adapter.startDiscovery();

		// onKeyDown returns true, consuming the back key, and shows a confirmation instead of
		// finishing.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit app ?", shadowOf(dialog).getMessage());
		// The negative answer keeps the activity open and leaves discovery running.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		assertTrue(adapter.isDiscovering());

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive answer cancels discovery, stops LocationService and finishes the menu.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(adapter.isDiscovering());
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	/** Forgets the id and MAC that MenuScreen keeps for the process, and those it saved. */
	private void forgetIds() throws Exception {
		// Passing null as the target works only for static fields; setAccessible is needed because
		// the fields are not public.
		for (String name : new String[] {"mDeviceid", "mMac"}) {
			Field field = MenuScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, "");
		}
		app.getSharedPreferences(app.getPackageName(), 0).edit().remove("DeviceID").remove("Mac").commit();
	}

	@Test
	public void deviceIdAndMacAreFoundOnceAndSaved() throws Exception {
		Preferences saved = new Preferences(app, app.getPackageName());
		MenuScreen menu = start();
		// The adapter address and telephony id are set after start-up, and forgetIds then clears
		// whatever start-up found.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:AA:BB:CC");
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		forgetIds();
		// Colons are removed, so 00:11:22:AA:BB:CC becomes 001122AABBCC, and the result is saved
		// under Mac.
		assertEquals("001122AABBCC", MenuScreen.getMac(menu));
		assertEquals("001122AABBCC", saved.getValueFromPreference("Mac", ""));
		assertEquals("356938035643809", MenuScreen.getDeviceid(menu));
		assertEquals("356938035643809", saved.getValueFromPreference("DeviceID", ""));

		// With no telephony id, the id falls back to ANDROID_ID.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e2b3c4d");
		forgetIds();
		assertEquals("5a1e2b3c4d", MenuScreen.getDeviceid(menu));

		// With neither source available, an id is built.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		forgetIds();
		String built = MenuScreen.getDeviceid(menu);
		// The built id starts with 35 and is longer than 15 characters. The second call and the
		// saved value must equal it, so it is made once and then kept.
		assertTrue(built, built.startsWith("35") && built.length() > 15);
		assertEquals(built, MenuScreen.getDeviceid(menu));
		assertEquals(built, saved.getValueFromPreference("DeviceID", ""));
	}
}

/*
 * Runs the tracking screens end to end against a local TrackingServer. The menu opens NormalScreen
 * and a boot broadcast opens DebugScreen. Each screen gets one GPS fix, battery broadcast,
 * accelerometer reading, Bluetooth find and orientation reading, then a cycle is let run. The
 * tests read the reports the server received and the text on the screen's current tab. Each test
 * gets a new server, and its url is saved as HostUrl before any screen starts.
 */
package com.pellarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.pellarix.services.BootUpReceiver;
import com.pellarix.services.LocationService;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = app.getSystemService(SensorManager.class);
	/**
	 * Robolectric offers no sensors until some are added, so both are created here and added in
	 * setUp, before any screen registers for them.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	private TrackingServer server;

	@Before
	public void setUp() throws Exception {
		server = new TrackingServer();
		new Preferences(app, app.getPackageName()).saveValueIntoPreference("HostUrl", server.url());
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(orientation);
		// Any bind to BluetoothDiscoverableService during the screens' start-up then gets a
		// working binder, as in DiscoverableTest.
		DiscoverableTest.handOverTheServiceBinder(app);
	}

	@After
	public void tearDown() {
		// Each test starts its own server, so each one is stopped here.
		server.stop();
	}

	private ActivityController<NormalScreen> openFromMenu() {
		MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
		menu.findViewById(R.id.gps_track_lyt).performClick();
		// The screen is built from the very intent the menu started, so it gets whatever extras
		// the menu set, such as CHECK.
		return Robolectric.buildActivity(NormalScreen.class, shadowOf(menu).getNextStartedActivity()).setup();
	}

	/** Feeds one reading of each kind, lets one cycle pass and returns what the screen shows. */
	private String feedAndRunCycle(BaseProcessor screen) throws InterruptedException {
		// LocationService is built from the intent the screen started, before the fix below is
		// simulated.
		Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.5);
		fix.setLongitude(13.25);
		Bundle extras = new Bundle();
		extras.putInt("satellites", 7);
		fix.setExtras(extras);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		// The broadcast is sticky, so a receiver registered later still gets it. The temperature
		// is in tenths of a degree: 315 shows as 31 in the report.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {1.5f, 2.25f, 9.75f}).build());
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] {123.5f, 0f, 0f}).build());

		// Moves the main looper's clock just past ten seconds so that one timed cycle falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10001));
		TextView readings = (TextView) screen.getTabHost().getCurrentView();
		// The report goes over a real socket on another thread. The loop waits up to 10 s of real
		// time, idling the looper so the answer's screen update can run, until "Server:" appears.
		long deadline = System.currentTimeMillis() + 10000;
		while (!readings.getText().toString().contains("Server:") && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On timeout the text is returned as it is, and the caller's asserts then fail.
		return readings.getText().toString();
	}

	@Test
	public void normalScreenReportsTheReadingsAndShowsTheAnswer() throws Exception {
		BaseProcessor screen = openFromMenu().get();
		String shown = feedAndRunCycle(screen);

		List<Map<String, String>> reports = server.reports();
		// Exactly one report: one cycle must send once.
		assertEquals(1, reports.size());
		Map<String, String> report = reports.get(0);
		assertEquals("52.5", report.get("lat"));
		assertEquals("13.25", report.get("lng"));
		assertEquals("7", report.get("sats"));
		// 315 tenths of a degree, reported as 31.
		assertEquals("31", report.get("temp"));
		// The engine field carries the battery's plugged state, here USB.
		assertEquals("" + BatteryManager.BATTERY_PLUGGED_USB, report.get("engine"));
		assertEquals("123.5", report.get("azimuth"));
		assertEquals("1.5", report.get("ax"));
		assertEquals("2.25", report.get("ay"));
		assertEquals("9.75", report.get("az"));
		// The found device's address is reported with its colons kept.
		assertEquals("AA:BB:CC:DD:EE:FF", report.get("bDevices"));
		assertEquals(MenuScreen.getDeviceid(screen), report.get("deviceid"));
		assertTrue(shown, shown.contains("Acceleration: 1.5, 2.25, 9.75"));
		assertTrue(shown, shown.contains("reports held: 1"));
	}

	@Test
	public void readingsWhosePreferenceIsOffAreLeftOut() throws Exception {
		// Both preferences are switched off before the screen starts, so its start-up reads them.
		app.getSharedPreferences(app.getPackageName(), 0).edit()
				.putBoolean(app.getString(R.string.tempretures), false)
				.putBoolean(app.getString(R.string.bluetooth), false).commit();
		feedAndRunCycle(openFromMenu().get());

		// With bluetooth off, discovery was never started.
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertEquals(1, server.reports().size());
		// The temperature key is left out of the report, not sent empty.
		assertFalse(server.reports().get(0).containsKey("temp"));
	}

	@Test
	public void closingTheScreenStopsItsCycleListenersAndDiscovery() throws Exception {
		ActivityController<NormalScreen> screen = openFromMenu();
		// Opening NormalScreen starts discovery.
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		screen.destroy();

		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// The screen itself is the sensor listener, so it must be unregistered after destroy.
		assertFalse(shadowOf(sensors).hasListener(screen.get()));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_FOUND)));
		// Fake time for two cycles plus half a second of real time gives any stray send the chance
		// to arrive; none may reach the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20001));
		Thread.sleep(500);
		assertEquals(0, server.reports().size());
	}

	@Test
	public void withNoNetworkNothingIsSentAndTheScreenSaysSo() throws Exception {
		// A null active network is what Utils.checkConnection treats as no connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		String shown = feedAndRunCycle(openFromMenu().get());

		assertEquals(0, server.reports().size());
		assertTrue(shown, shown.contains("Server: no answer"));
	}

	@Test
	public void debugScreenOpenedAtBootReportsToo() throws Exception {
		new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// peek leaves the started service queued, because feedAndRunCycle takes it with
		// getNextStartedService.
		assertEquals(LocationService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DebugScreen.class.getName(), opened.getComponent().getClassName());
		// NEW_TASK is required when a receiver starts an activity outside any task.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(opened.getBooleanExtra("CHECK", true));
		BaseProcessor screen = Robolectric.buildActivity(DebugScreen.class, opened).setup().get();
		feedAndRunCycle(screen);

		assertEquals(1, server.reports().size());
		assertEquals("52.5", server.reports().get(0).get("lat"));
	}
}

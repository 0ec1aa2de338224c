package com.pellarix.reguestmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;

import com.pellarix.MenuScreen;
import com.pellarix.Preferences;
import com.pellarix.R;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class TestHttpGetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final TrackingServer server;
	private final TestHttpGet http = new TestHttpGet();

	public TestHttpGetTest() throws Exception {
		server = new TrackingServer();
		http.mHostUrl = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String send(Activity activity) {
		return http.sendLocationToServer(activity, app, 52.5, 13.25, 3.0, 7, 1.5, 2.5, 3.5, 123.5f, 2, "3", 31,
				"AABBCCDDEEFF", null, new Preferences(app, app.getPackageName()), "0a1b2c3d4e5f");
	}

	@Test
	public void sendLocationToServerSendsThePreferredReadingsAndReturnsTheAnswer() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:AA:BB:CC");
		Activity activity = Robolectric.buildActivity(MenuScreen.class).setup().get();
		String answer = send(activity);

		Map<String, String> report = server.reports().get(0);
		assertEquals(MenuScreen.getDeviceid(activity), report.get("deviceid"));
		assertEquals("001122AABBCC", report.get("mac"));
		assertEquals("0a1b2c3d4e5f", report.get("mac2"));
		assertEquals("AABBCCDDEEFF", report.get("bDevices"));
		assertEquals("3", report.get("singal"));
		assertEquals("2.5", report.get("force"));
		assertEquals("999", report.get("ax"));
		assertTrue(answer, answer.contains("reports held: 1"));

		SharedPreferences.Editor off = app.getSharedPreferences(app.getPackageName(), 0).edit();
		for (int key : new int[] {R.string.bluetooth, R.string.tempretures, R.string.signals_strength,
				R.string.charging_state, R.string.azimuth, R.string.location, R.string.accelerometer})
			off.putBoolean(app.getString(key), false);
		off.commit();
		send(activity);
		assertEquals(Arrays.asList("deviceid", "mac", "mac2", "stamp"),
				Arrays.asList(server.reports().get(1).keySet().toArray()));
	}

	@Test
	public void insertBulkDataPostsTheBulkField() {
		String answer = http.insertBulkData("52.5|13.25|31", app);
		assertEquals("52.5|13.25|31", server.reports().get(0).get("bulk"));
		assertTrue(answer, answer.endsWith("reports held: 1\n"));
	}

	@Test
	public void readStreamEndsEachLineWithANewline() {
		assertEquals("first\nsecond\n", TestHttpGet.readStream(new ByteArrayInputStream("first\r\nsecond".getBytes())));
	}
}

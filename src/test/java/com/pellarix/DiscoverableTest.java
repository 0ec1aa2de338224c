/*
 * Checks that Utils.ensureDiscoverable binds BluetoothDiscoverableService and then lets it ask for
 * discoverability. The first call only binds, and a call with false starts nothing. A later call
 * with true starts a request with duration 0, unless the adapter already reports the
 * connectable-discoverable scan mode. Robolectric is given the service's own binder, so each bind
 * reaches the real enable() code.
 */
package com.pellarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.PrivaVo.BluetoothDiscoverableService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoverableTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void ensureDiscoverable(boolean enable) {
		Utils.ensureDiscoverable(app, enable, 0, 80);
		// Idling the main looper delivers the queued service connection callback and any posted
		// work before the assertions look.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Android's part: binding the service hands over its own binder; none is bound yet. */
	static void handOverTheServiceBinder(Application app) {
		// mService is static and outlives each test, so it is reset here to match the none-bound
		// state.
		Utils.mService = null;
		// Robolectric hands this binder to any bindService aimed at that component, so Utils gets
		// the LocalBinder of a service created here.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothDiscoverableService.class),
				Robolectric.buildService(BluetoothDiscoverableService.class).create().get().onBind(null));
	}

	@Test
	public void ensureDiscoverableBindsTheServiceThenAsksForDiscoverability() {
		handOverTheServiceBinder(app);

		ensureDiscoverable(true);
		// Exactly one connection after the first call; later calls must not bind again for this
		// count to stay meaningful.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertNull(shadowOf(app).getNextStartedActivity());

		ensureDiscoverable(false);
		assertNull(shadowOf(app).getNextStartedActivity());

		ensureDiscoverable(true);
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
		assertEquals(0, request.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, -1));
		// NEW_TASK is required because the request is started from a service context, not from an
		// activity.
		assertTrue((request.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Once the shadow adapter reports this mode, enable() sees it and starts no further
		// request.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		ensureDiscoverable(true);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

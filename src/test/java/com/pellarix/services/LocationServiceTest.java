package com.pellarix.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	@Test
	public void fixesAndTheProviderStateReachTheReadings() {
		LocationService.isGpsDisabled = true;
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
		assertFalse(LocationService.isGpsDisabled);
		ShadowLocationManager locationManager =
				shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.125);
		fix.setLongitude(11.5);
		fix.setSpeed(3.75f);
		fix.setAccuracy(4.5f);
		Bundle extras = new Bundle();
		extras.putInt("satellites", 9);
		fix.setExtras(extras);
		LocationService.gpsUpdateTime = 0;
		locationManager.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(48.125, LocationService.LAT, 0);
		assertEquals(11.5, LocationService.LONGT, 0);
		assertEquals(3.0, LocationService.SPEED, 0);
		assertEquals(4.5f, LocationService.ACCURACY, 0);
		assertEquals(9, LocationService.SATS);
		assertTrue(LocationService.gpsUpdateTime > 0);

		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LocationService.isGpsDisabled);
		assertEquals(0.0, LocationService.LAT, 0);
		assertEquals(0.0, LocationService.LONGT, 0);
		assertEquals(0, LocationService.SATS);
		assertEquals(0f, LocationService.ACCURACY, 0);
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LocationService.isGpsDisabled);

		service.destroy();
		assertTrue(locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}
}

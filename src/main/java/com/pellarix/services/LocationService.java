package com.pellarix.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service {

	public static LocationManager mLocationManager;
	private LocationListener mLocationListener;
	public static double LAT = 0.0;
	public static double LONGT = 0.0;
	public static int SATS = 0;
	public static double SPEED = 0.0;
	public static float ACCURACY = 0.0f;
	public static boolean isGpsDisabled = true;
	public static long gpsUpdateTime = 0;

	// Class for clients to access
	public class LocalBinder extends Binder {
		LocationService getService() {
			return LocationService.this;
		}
	}

	private void startLoggerService() {
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocationListener = new MyLocationListener();
		isGpsDisabled = !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				0, 0, mLocationListener);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		startLoggerService();
	}

	@Override
	public void onStart(Intent intent, int startid) {
	}

	@Override
	public void onDestroy() {
		shutdownLoggerService();
	}

	private void shutdownLoggerService() {
		mLocationManager.removeUpdates(mLocationListener);
	}

	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				SATS = 0;
				LAT = location.getLatitude();
				LONGT = location.getLongitude();
				if (location.hasSpeed())
					SPEED = (int) location.getSpeed();
				else
					SPEED = 0;
				ACCURACY = location.getAccuracy();
				gpsUpdateTime = System.currentTimeMillis();

				Log.d("LAT CHANGED", LAT + "");
				Log.d("LONG CHANGED", LONGT + "");
				Log.d("SPEED CHANGED", SPEED + "");
				Log.d("SATS CHANGED", SATS + "");
				Log.d("ACCURACY CHANGED", ACCURACY + "");

				try {
					Bundle locBundle = location.getExtras();
					if (locBundle != null) {
						SATS = locBundle.getInt("satellites", -1);

					}
				} catch (Exception e) {
					SATS = -1;
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			isGpsDisabled = true;
			LAT = 0.0;
			LONGT = 0.0;
			SPEED = 0.0;
			SATS = 0;
			ACCURACY = 0.0f;
		}

		@Override
		public void onProviderEnabled(String provider) {
			isGpsDisabled = false;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}

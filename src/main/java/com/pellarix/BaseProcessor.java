package com.pellarix;

import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.pellarix.core.Devices;
import com.pellarix.reguestmanager.TestHttpGet;
import com.pellarix.services.LocationService;

import java.util.ArrayList;

/**
 * Holds the per-session sensor, device and address state; mTime starts at 10000.
 * Every mTime milliseconds it reports them to the tracking server and shows them.
 */
public class BaseProcessor  extends TabActivity implements SensorEventListener {
	private Intent mBatteryStatus;
	
	private AccelarationValue mAccValues;
	private AccelarationValue mPrevAccValues;
    private float mAzimuthZ = 0;
	
    private int mTime = 10000;
       
    private Devices mDevices;
    private ArrayList<Devices>mDevicesList = new ArrayList<Devices>();
    private String mAccString = "";
    private String mMACAddress = ""; 
	
    private Preferences mPreferences;
    private TestHttpGet mHttpGet = new TestHttpGet();
    private SensorManager mSensorManager;
    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler = new Handler();
    private TextView mReadings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferences = new Preferences(this, getPackageName());
		String hostUrl = mPreferences.getValueFromPreference("HostUrl", "");
		if (hostUrl.length() > 0)
			mHttpGet.mHostUrl = hostUrl;

		mReadings = new TextView(this);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("readings").setIndicator("Readings")
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public android.view.View createTabContent(String tag) {
						return mReadings;
					}
				}));

		startService(new Intent(this, LocationService.class));

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);

		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifiManager.getConnectionInfo().getMacAddress();
		if (mac != null)
			mMACAddress = mac.replaceAll(":", "");

		registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null
				&& mPreferences.getValueFromPreference(getString(R.string.bluetooth), true))
			mBluetoothAdapter.startDiscovery();

		mHandler.postDelayed(mReport, mTime);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mReport);
		mSensorManager.unregisterListener(this);
		unregisterReceiver(mFoundReceiver);
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.cancelDiscovery();
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mPrevAccValues = mAccValues;
			mAccValues = new AccelarationValue(event.values);
			mAccString = Utils.trim2(event.values[0]) + ", " + Utils.trim2(event.values[1]) + ", "
					+ Utils.trim2(event.values[2]);
		} else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			mAzimuthZ = event.values[0];
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null) {
				mDevices = new Devices(device.getAddress());
				mDevicesList.add(mDevices);
			}
		}
	};

	// One cycle: read the battery and signal, send the readings on a worker thread, then show them.
	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			mBatteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			Intent battery = mBatteryStatus != null ? mBatteryStatus : new Intent();
			final int chargingState = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			final int batteryLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			final int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;

			SignalStrength signal = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
			final String signalStrength = signal == null ? "" : "" + signal.getLevel();

			StringBuilder devices = new StringBuilder();
			for (Devices device : mDevicesList)
				devices.append(devices.length() > 0 ? "," : "").append(device.mAddress);
			final String bDevices = devices.toString();

			final AccelarationValue accValues = mAccValues;
			double work = 0, force = 0, power = 0;
			if (accValues != null) {
				work = accValues.getWork(mPrevAccValues);
				force = accValues.getForce();
				long interval = mPrevAccValues == null ? 0 : accValues.timestamp - mPrevAccValues.timestamp;
				if (interval > 0)
					power = work / (interval / 1000.0);
			}
			final double dWork = work, dForce = force, dPower = power;
			final float azimuth = mAzimuthZ;
			final String readings = "Acceleration: " + mAccString
					+ "\nLocation: " + LocationService.LAT + ", " + LocationService.LONGT
					+ " speed " + LocationService.SPEED + " satellites " + LocationService.SATS
					+ "\nAzimuth: " + azimuth
					+ "\nBattery: " + batteryLevel + "% charging " + chargingState + " " + temperature + " C"
					+ "\nDevices: " + bDevices;

			new Thread() {
				@Override
				public void run() {
					final String answer = mHttpGet.sendLocationToServer(BaseProcessor.this, BaseProcessor.this,
							LocationService.LAT, LocationService.LONGT, LocationService.SPEED, LocationService.SATS,
							dWork, dForce, dPower, azimuth, chargingState, signalStrength, temperature,
							bDevices, accValues, mPreferences, mMACAddress);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mReadings.setText(readings + "\nServer: " + (answer == null ? "no answer" : answer));
							Utils.ensureDiscoverable(BaseProcessor.this,
									mPreferences.getValueFromPreference(getString(R.string.discoverable), true),
									chargingState, batteryLevel);
						}
					});
				}
			}.start();

			mHandler.postDelayed(this, mTime);
		}
	};
}

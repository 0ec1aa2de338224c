package com.pellarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellarix.services.LocationService;

public class MenuScreen extends Activity {
	private Context mContext;
	
	private static BluetoothAdapter mBluetoothAdapter = null;
	private static Preferences mPreferences = null;
	private static String mDeviceid="";
	private static String mMac;
	
	private LinearLayout mNormal_lyt;
	private LinearLayout mSettings_lyt;
	private LinearLayout mDebug_lyt;
	
	static TelephonyManager tManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_screen);
		
		mContext=this;
		
		// Preferences must exist before initViews, initDeviceID and initMacAddress, which all read
		// from it.
		mPreferences = new Preferences(this,getPackageName());
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// initViews only shows a toast when no adapter exists, but verifyBluetooth dereferences
		// the adapter, so the adapter is fetched first.
		initViews();
		initDeviceID(this);
		initMacAddress(this);
		initClickListeners();
	}
	
	private static void initMacAddress(Activity act)
	{
		// The address is cached in a static field, so later calls and other activities skip the
		// lookup.
		if (mMac != null && mMac.length() > 0)
			return;

		try {
			if (mPreferences != null)
				mMac = mPreferences.getValueFromPreference("Mac","");
			
			if (mMac == null || mMac.length() <= 0 )
				if (mBluetoothAdapter != null)
				{
					mMac = mBluetoothAdapter.getAddress();
					
					if (mMac != null)
					{
						// Colons are stripped before saving, so the stored "Mac" value is twelve
						// hex digits with no separators.
						mMac = mMac.replaceAll(":","");

					    if (mPreferences != null)
							mPreferences.saveValueIntoPreference("Mac",mMac);
					}		
				}
		} catch (Exception e)
		{
			
		}
	}
	
	private void initViews() 
	{
		mNormal_lyt 	= this.findViewById(R.id.gps_track_lyt);
		mSettings_lyt 	= this.findViewById(R.id.settings_lyt);
		mDebug_lyt 		= this.findViewById(R.id.voice_record_lyt);
		
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
		} else {
			// Verify if screen on
			if (mPreferences.getValueFromPreference(getString(R.string.screen_on), true))
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			verifyScreenOn();
			verifyGPS();
			verifyBluetooth();
		}
	}
	
	private void verifyScreenOn() 
	{
		if (mPreferences.getValueFromPreference(getString(R.string.screen_on), true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void initClickListeners()
	{
		mNormal_lyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(MenuScreen.this, NormalScreen.class);
				Bundle b = new Bundle();
				b.putBoolean("CHECK", false); 
				
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		
		mDebug_lyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuScreen.this, DebugScreen.class);
				startActivity(intent);
			}
		});	
		
		mSettings_lyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuScreen.this, SettingsScreen.class);
				startActivityForResult(intent, 0);
			}
		});
	}
	
	private void verifyBluetooth()
	{
		if (mPreferences.getValueFromPreference(getString(R.string.bluetooth), true)) 
		{
			// With Bluetooth off, the discoverable request is used instead of the plain enable
			// request when that preference is set.
			if (!mBluetoothAdapter.isEnabled()) 
			{
				//Ask user for enable the discoverable option
				if (mPreferences.getValueFromPreference(getString(R.string.discoverable), true)) 
				{
					ensureDiscoverable();
				} 
				else 
				{
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivity(enableIntent);
				}
			} 
			else 
			{
				if (mPreferences.getValueFromPreference(getString(R.string.discoverable), true)) 
				{
					ensureDiscoverable();
				}
			}
		}//End if
	}
	
	private void verifyGPS()
	{
		try 
		{
			if (mPreferences.getValueFromPreference(getString(R.string.location),true)) 
			{
				// The location manager is read from a static field of LocationService; any
				// exception here is swallowed, so the GPS prompt is silently skipped.
				boolean isGPS = LocationService.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				
				if (!isGPS) 
				{
					DialogInterface.OnClickListener gps_setting = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(
									new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS),
									0);
						}
					};
					
					DialogInterface.OnClickListener quit_screen = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopService(new Intent(MenuScreen.this, LocationService.class));		
							MenuScreen.this.finish();
						}
					};
					
					Utils.gpsAlert(
							this, 
							R.string.gps_disabled,
							R.string.gps_disabled_msg,
							getString(R.string.quit_txt),
							quit_screen,
							getString(R.string.enable_gps), 
							gps_setting).show();

				}
			} else {
				stopService(new Intent(this, LocationService.class));
			}
		}
		catch(Exception e)
		{
			
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		 // Request code 0 is shared by the settings screen and the location settings, so returning
		 // from either rechecks GPS and the screen flag.
		 if (requestCode == 0) 
		 {
			 verifyGPS();
		     verifyScreenOn();
		 }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is consumed to ask for confirmation instead of closing the screen right away.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			showDialogPopUp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static void initDeviceID(Activity act)
	{
		// A cached id, or a null activity, returns at once; with a null activity an empty id stays
		// empty.
		if ((mDeviceid != null && mDeviceid.length() > 0) || act == null)
			return;
		
		if (mPreferences != null)
			mDeviceid = mPreferences.getValueFromPreference("DeviceID", "");
		
		if ( (mDeviceid == null || mDeviceid.length() <= 0) && act != null) {
			tManager = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);

			String deviceId="";
			// deviceId is always empty here, so the telephony id is always tried first.
			if (deviceId.length() <= 0 )
			{
				String tempId = tManager.getDeviceId();
				if (tempId != null)
					deviceId = tempId;
				else
					deviceId = "";
			}
			
			// The secure Android id is the fallback when telephony yields nothing.
			if (deviceId.length() <= 0)
			{
				String androidId = Settings.Secure.getString(act.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				
				if (androidId != null)
					deviceId = androidId;
				else
					deviceId = "";
			}

			if (deviceId.length() <= 0)
			{
				// The last fallback is "35", then thirteen digits from build field lengths mod 10,
				// then a random double. It is not stable, so it is persisted below.
				String tempId = "35" + Build.BOARD.length()%10+ Build.BRAND.length()%10 + 
						Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
						Build.DISPLAY.length()%10 + Build.HOST.length()%10 + 
						Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + 
						Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + 
						Build.TAGS.length()%10 + Build.TYPE.length()%10 +
						Build.USER.length()%10 + Math.random() * 100000000;  
				
				if (tempId != null)
					deviceId = tempId;
			}

			// Saving the id means later launches reuse the first id found instead of deriving a
			// new one.
			mDeviceid = deviceId;
		    if (mPreferences != null)
				mPreferences.saveValueIntoPreference("DeviceID",mDeviceid);
		}	
	}
	
	private void showDialogPopUp()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true).setMessage("Do you want to exit app ?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{		
				try
				{
					// Discovery is cancelled and the location service is stopped before finishing.
					// finish still runs if either step throws.
					if(mBluetoothAdapter!=null)
					{
						mBluetoothAdapter.cancelDiscovery();
					}
					stopService(new Intent(MenuScreen.this, LocationService.class));
					MenuScreen.this.finish();
				}
				catch(Exception e)
				{
					MenuScreen.this.finish();
				}
		    }
		  }).setNegativeButton("NO", new DialogInterface.OnClickListener() 
		  {
		         public void onClick(DialogInterface dialog, int id) 
		         {
		                
		         }
          });
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void ensureDiscoverable() 
	{
		if (mBluetoothAdapter != null) 
		{
			// Ask user for discoverable
	    	if (mBluetoothAdapter.getScanMode() !=
		        BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) 
	    	{
				Intent discoverableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(
						BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
				startActivity(discoverableIntent);
			}
		}	
	}
	
	public static String getDeviceid(Activity activity) 
	{
		// An empty cached id triggers a lookup; the result may still be empty when activity is
		// null.
		if (mDeviceid == null || mDeviceid.length() < 1)
			initDeviceID(activity);
		
		return mDeviceid;
	}
	
	public static String getMac(Activity activity)
	{
		if (mMac == null || mMac.length() < 1)
			initMacAddress(activity);

		return mMac;
	}
}

/*
 * Holds shared string keys for device, sensor, accelerometer and Bluetooth values, a separator
 * character, and static helpers that truncate floats, check network connectivity and build alert
 * dialogs. Each dialog is non-cancelable, so it is closed through its buttons; gpsAlert returns
 * its dialog unshown, while the other two show theirs at once.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pellarix.R;

public class Utils {
	
	public static final String sDeviceid   = "deviceid";	
	public static final String sTimestamp  = "timestamp";
	
	// sensor information
	public static final String sTemperature   = "temperature";
	public static final String sSignalStrength   = "singalStrength";
	public static final String sLat 		   = "lat";
	public static final String sLng 		   = "lng";
	public static final String sChargeState   = "chargeState";
	
	// accelerometer data
	public static final String sAx  = "ax";
	public static final String sAy  = "ay";
	public static final String sAz  = "az";
	public static final String sAzimuth = "azimuth";
	
	// Bluetooth information
	public static final String sMac = "mac";
	public static final String sSelfbt = "selfbt";
	public static final String sBDevices = "bDevices";

	public static final char sSeparator = '|';


	// Trim to 2 decimal places
	static float trim2(float val)
	{
		// Truncates toward zero rather than rounding: 3.14159 becomes 314.159, then 314, then
		// 3.14, and -1.239 becomes -1.23; values beyond int range saturate at the int cast.
		float retval=100*val;
		retval=(int)retval;
		retval=retval/100;
		return retval;
	}

	// Checking if the phone has internet connectivity
	public static boolean checkConnection(Context cont)
	{
		ConnectivityManager
		cm =  (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Null when no network is active, which the check below turns into false.
		NetworkInfo mobNetInfo = cm.getActiveNetworkInfo();

		return mobNetInfo!=null && mobNetInfo.isAvailable() && mobNetInfo.isConnected();

	}

	// Indicate when internet connectivity is not available
	public static void noInternetDialog(Context cont)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setMessage("Internet Connection Not Available")
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           // Empty handler; the dialog still closes when OK is tapped.
		           public void onClick(DialogInterface dialog, int id) {

		           }
		       });
		builder.setTitle("Warning !!!");
		builder.setIcon(R.drawable.ic_launcher);
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Custom AlertDialog
	public static void alertDialog(final Context cont,String msg, String title,final boolean check)
	{
	AlertDialog.Builder builder = new AlertDialog.Builder(cont);
	builder.setMessage(msg)
       .setCancelable(false)
       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
               // The cast runs on every click, even when check is false, so cont must be an
               // Activity or the click throws ClassCastException.
               Activity act = (Activity)cont;
               if(check)
            	   act.finish();

           }
       });
	builder.setTitle(title);
	AlertDialog alert = builder.create();
	alert.show();
	}

	// function for building a GPS enabled AlertDialog
	// AlertDialog contains custom button titles and onClick listeners based on function parameters

	public static AlertDialog gpsAlert(Context context, int title, int message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText, 
			DialogInterface.OnClickListener negativeListener) {

		// title and message are string resource ids resolved here, while the button labels are
		// used as given.
		Resources resources = context.getResources();
		String d_title = resources.getString(title);
		String d_message = resources.getString(message);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(d_title).setMessage(d_message)
				.setCancelable(false)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener);

		// Returned without show(), so the caller decides when to display it.
		return builder.create();
	}
	
	public static void commentedFn(String msg)
	{
		// Writes msg at debug level under a fixed tag.
		Log.d("Commented function",msg);
	}
	
}

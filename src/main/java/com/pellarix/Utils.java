/*
 * Gathers static helpers for the app: record field-name constants with a separator char, a
 * two-decimal truncation, a network check, three AlertDialog builders, log wrappers and a binding
 * to BluetoothDiscoverableService. The binding keeps shared static state. mConnection fills
 * mService when the bind completes and clears it on disconnect. ensureDiscoverable reads mService
 * to choose between starting a bind and enabling the service, so a first call only binds, and
 * enable() runs on a later call once the connection has arrived.
 */
package com.pellarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.PrivaVo.BluetoothDiscoverableService;
import com.PrivaVo.IBluetoothDiscoverableService;

public class Utils
{

    /**
     * Most of these names reappear, with an "information_" prefix, as column names in
     * PellaRixProvider.
     */
    public static final char sSeparator = '|';
    public static final String sBDevices = "bDevices";
    public static final String sDeviceid = "deviceid";
    public static final String sTimestamp = "timestamp";
    public static final String sTemperature = "temperature";
    public static final String sLng = "lng";
    public static final String sLat = "lat";
    public static final String sSelfbt = "selfbt";
    public static final String sSignalStrength = "singalStrength";
    public static final String sChargeState = "chargeState";
    public static final String sAzimuth = "azimuth";
    public static final String sAx = "ax";
    public static final String sAy = "ay";
    public static final String sAz = "az";


    /**
     * Truncates toward zero rather than rounding. 3.14159 becomes 314.159, the int cast gives 314,
     * and dividing gives 3.14. For -1.239 the steps give -123.9, then -123, then -1.23. Scaled
     * values beyond int range are clamped by the cast.
     */
    static float trim2(float value)
    {
        //2 小数点保留位数
        value = value * 100;
        int hundredths = (int) value;
        value = hundredths / 100f;
        return value;
    }

    public static boolean checkConnection(Context cont)
    {
        // getActiveNetworkInfo yields null when no network is active, which makes the result
        // false. Otherwise the active network must be both available and connected.
        ConnectivityManager conMgr = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = conMgr.getActiveNetworkInfo();

        return mobNetInfo != null && mobNetInfo.isAvailable() && mobNetInfo.isConnected();
    }

    //Internet Checking Dialog
    public static void noInternetDialog(Context cont)
    {

        // Not cancelable, so only the OK button closes it. Its listener adds nothing to the
        // default dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
        builder.setMessage("Internet Connection Not Available").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.setTitle("Warning !!!");
        builder.setIcon(R.drawable.ic_launcher);

        AlertDialog alert = builder.create();
        alert.show();

    }

    public static void alertDialog(final Context cont, String msg, String title, final boolean check)
    {

        // cont must be an Activity, because the cast runs on every OK press. The Activity is
        // finished only when check is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Activity act= (Activity) cont;
                        if (check) {

                            act.finish();
                        }

                    }
                });

        builder.setTitle(title);

        AlertDialog alert = builder.create();
        alert.show();

    }

    //for gps open dialog
    public static AlertDialog gpsAlert(Context context,
                                       int title,
                                       int message,
                                       String positiveText,
                                       DialogInterface.OnClickListener positiveListener,
                                       String negativeText,
                                       DialogInterface.OnClickListener negativeListener
    ) {
        // title and message are string resource ids resolved here. The dialog is returned without
        // being shown, so the caller must call show().
        Resources resources = context.getResources();
        String d_title = resources.getString(title);
        String d_message = resources.getString(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(d_title).setMessage(d_message).setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }


    /**
     * Stays null until a bind completes. mIsBound turns true as soon as a bind is requested,
     * before any connection arrives.
     */
    static IBluetoothDiscoverableService mService = null;
    public static boolean mIsBound;

    static ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            d("mConnection","onServiceConnected:"+className);
            // The cast expects the LocalBinder of BluetoothDiscoverableService, the binder handed
            // back for an in-process bind.
            mService = ((BluetoothDiscoverableService.LocalBinder)service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            d("mConnection","onServiceDisConnected:"+className);
            mService = null;
        }
    };

    /**
     * With no service yet, this only requests a bind and returns. enable() runs on a later call,
     * after onServiceConnected has set mService. When enable is false, nothing happens.
     */
    public static  void ensureDiscoverable(Context context,boolean enable,int charge_state,int battery_level) {
        d("mConnection","ensureDiscoverable");
        if (mService == null) {
            doBindService(context);
        } else {
            d("mConnection","enable:"+enable);
            if(enable){
                mService.enable();

            }
        }
    }

    public static void doBindService(Context context) {
        d("doBindService","doBindService");
        context.bindService(new Intent(context,
                BluetoothDiscoverableService.class), mConnection, Context.BIND_AUTO_CREATE);
        d("doBindService","doBindService1");
        // Set right after bindService is issued, whether or not a connection follows.
        mIsBound = true;
    }
    /**
     * Logs at error level and also prints the stack trace to standard error.
     */
    public static void e(String tag, String string, Exception e) {
        Log.e(tag, string, e);
        e.printStackTrace();
    }
    public static void d(String tag, String string) {
        Log.d(tag, string);
    }
}

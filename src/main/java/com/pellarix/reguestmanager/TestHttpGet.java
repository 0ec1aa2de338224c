package com.pellarix.reguestmanager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.pellarix.AccelarationValue;
import com.pellarix.MenuScreen;
import com.pellarix.Preferences;
import com.pellarix.R;
import com.pellarix.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TestHttpGet {
	static final String TAG = "pellaRix";
	public String mHostUrl = "http://tracking-server.example/";
	public String mType = "report.php";
	public String mBulkType = "bulkreport.php";

	public String sendLocationToServer(Activity activity, Context context,
			Double lat, Double lng, Double speed, int sats, double dAccWork,
			double dAccForce, double dAccPower, Float azimuth,
			int charging_state, String signals_strength, int temp,
			String bDevices, AccelarationValue accValues,
			Preferences preferences, String macAddress) {

		String page = null;
		// If connection is available
		if (Utils.checkConnection(context)) {
			try {
				Uri.Builder b = Uri.parse(mHostUrl).buildUpon();
				b.appendPath(mType);
				b.appendQueryParameter("deviceid",
						MenuScreen.getDeviceid(activity));
				b.appendQueryParameter("mac", MenuScreen.getMac(activity));
				b.appendQueryParameter("mac2", macAddress);
				b.appendQueryParameter("stamp", "" + System.currentTimeMillis());
				// Bluetooth
				if (preferences.getValueFromPreference(
						context.getString(R.string.bluetooth), true)) {
					b.appendQueryParameter("bDevices", "" + bDevices);
				}
				// Tempreture
				if (preferences.getValueFromPreference(
						context.getString(R.string.tempretures), true)) {
					b.appendQueryParameter("temp", "" + temp);
				}
				// signals
				if (preferences.getValueFromPreference(
						context.getString(R.string.signals_strength), true)) {
					b.appendQueryParameter("singal", "" + signals_strength);
				}
				// charging_state
				if (preferences.getValueFromPreference(
						context.getString(R.string.charging_state), true)) {
					b.appendQueryParameter("engine", "" + charging_state);
				}
				// azimuth
				if (preferences.getValueFromPreference(
						context.getString(R.string.azimuth), true)) {
					b.appendQueryParameter("azimuth", "" + azimuth);
				}
				// Location
				if (preferences.getValueFromPreference(
						context.getString(R.string.location), true)) {
					b.appendQueryParameter("lat", "" + lat);
					b.appendQueryParameter("spd", "" + speed);
					b.appendQueryParameter("sats", "" + sats);
					b.appendQueryParameter("lng", "" + lng);
					b.appendQueryParameter("wrk", "" + dAccWork);
					b.appendQueryParameter("force", "" + dAccForce);
					b.appendQueryParameter("power", "" + dAccPower);
					b.appendQueryParameter("ver", "21");
				}
				if (preferences.getValueFromPreference(
						context.getString(R.string.accelerometer), true)) {
					if (accValues != null && accValues.isValid()) {
						b.appendQueryParameter("ax", "" + accValues.accX);
						b.appendQueryParameter("ay", "" + accValues.accY);
						b.appendQueryParameter("az", "" + accValues.accZ);
					} else {
						b.appendQueryParameter("ax", "" + 999);
						b.appendQueryParameter("ay", "" + 999);
						b.appendQueryParameter("az", "" + 999);
					}
				}
				Uri reportUri = b.build();
				InputStream is = getStream(reportUri, 5000);
				if (is != null) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(is));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					try {
						while ((line = in.readLine()) != null) {
							sb.append(line + NL);
						}
					} finally {
						in.close();
					}
					page = sb.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				page = null;
			}
		}
		Utils.d(TAG, "page text= " + page);
		return page;
	}

	public String insertBulkData(String bulkData, Context context) {
		String page = "";
		// If connection is available
		if (Utils.checkConnection(context)) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("bulk", bulkData));
				// Http Request
				HttpClient httpclient = new DefaultHttpClient();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not
				// used.
				int timeoutConnection = 9000;
				HttpParams httpParameters = httpclient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 9000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				ConnManagerParams.setTimeout(httpParameters, 9000);
				Uri.Builder b = Uri.parse(mHostUrl).buildUpon();
				Uri bulkUri = b.appendPath(mBulkType).build();
				HttpPost httppost = new HttpPost(bulkUri.toString());
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				page = readStream(is);
			} catch (Exception e) {
				e.getMessage();
				page = null;
			}
		}
		return page;
	}

	// method for getting the http response
	public InputStream getStream(Uri uri, int timeout) {
		InputStream is = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpGet myGet = new HttpGet(uri.toString());
			Log.d("URL", uri.toString());
			HttpResponse httpResp = httpClient.execute(myGet);
			is = httpResp.getEntity().getContent();
		} catch (ClientProtocolException e) {
			Utils.e(TAG, "ClientProtocolException", e);
		} catch (IOException e) {
			Utils.e(TAG, "IOException", e);
		}
		return is;
	}

	/**
	 * Reads the whole stream line by line and closes it
	 * 
	 * @param is
	 *            : input stream to read
	 * @return String : the text read, each line ended by a newline
	 * */
	public static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append((line + "\n"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}

package com.pellarix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pellarix.DebugScreen;

/**
 * 
 * A simple receiver that starts the location service and opens the debug
 * screen
 * */
public class BootUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, LocationService.class));
		Intent i = new Intent(context, DebugScreen.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putBoolean("CHECK", false);
		i.putExtras(b);
		context.startActivity(i);
	}
}

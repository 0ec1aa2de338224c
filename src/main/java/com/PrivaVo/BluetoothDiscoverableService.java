package com.PrivaVo;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Asks Android to make this device discoverable, or to end it, for the callers bound to it.
 */
public class BluetoothDiscoverableService extends Service implements IBluetoothDiscoverableService {

	// Class for clients to access
	public class LocalBinder extends Binder {
		public IBluetoothDiscoverableService getService() {
			return BluetoothDiscoverableService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void enable() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null
				&& adapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
			requestDiscoverable(0);
	}

	// The public API has no call that ends discoverability: the shortest request, one second, does.
	@Override
	public void disable() {
		if (BluetoothAdapter.getDefaultAdapter() != null)
			requestDiscoverable(1);
	}

	private void requestDiscoverable(int duration) {
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
		discoverableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(discoverableIntent);
	}
}

// Stand-in for Baidu's location client, which no registry serves. It reports the device's last known
// GPS location from Android's LocationManager to its listeners on requestLocation().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		// In this stub, start() only sets a flag and reports nothing. Baidu's client, by contrast,
		// begins locating on start and calls its listeners with the results.
		started = true;
	}

	public void requestLocation() {
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (!started || location == null) {
			return;
		}
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
		}
	}
}

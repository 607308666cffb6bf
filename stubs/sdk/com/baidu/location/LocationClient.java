package com.baidu.location;

/*
 * Stand-in for the Baidu location SDK type LocationClient (the SDK is not served by any registry).
 * requestLocation() reports to the listeners the newest position Android's own LocationManager
 * knows (nothing when it knows none); Geocoder fills the address parts when it can.
 */

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * start() only sets a flag; unlike the SDK, which then locates and calls listeners itself,
	 * positions arrive here only via requestLocation(), synchronously on the caller's thread.
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (!started)
			return;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			Location l = manager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime()))
				last = l;
		}
		if (last == null)
			return;
		Address address = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (list != null && !list.isEmpty())
					address = list.get(0);
			} catch (IOException e) {
				// 无地址, 只报经纬度
			}
		}
		BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(), address);
		for (BDLocationListener listener : listeners)
			listener.onReceiveLocation(location);
	}
}

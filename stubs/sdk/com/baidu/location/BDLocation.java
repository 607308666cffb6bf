package com.baidu.location;

/*
 * Stand-in for the Baidu location SDK type BDLocation (the SDK is not served by any registry):
 * a position with latitude/longitude; the address parts come from Android's Geocoder and are
 * null when it gives none.
 */

import android.location.Address;

public class BDLocation {

	private double latitude;
	private double longitude;
	private Address address;

	BDLocation(double latitude, double longitude, Address address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return address == null ? null : address.getAdminArea();
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	public String getDistrict() {
		return address == null ? null : address.getSubLocality();
	}

	public String getStreet() {
		return address == null ? null : address.getThoroughfare();
	}

	public String getStreetNumber() {
		return address == null ? null : address.getSubThoroughfare();
	}
}

package com.baidu.location;

/*
 * Stand-in for the Baidu location SDK type BDLocationListener (the SDK is not served by any
 * registry): the callback LocationClient reports a position to.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}

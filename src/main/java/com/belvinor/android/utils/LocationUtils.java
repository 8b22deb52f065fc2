/*
 * Wraps a location client. The constructor creates the client and registers a listener that stores
 * each fix in MyApplication.bdLocation. requestLocation starts the client if needed and asks for a
 * fix. Because the client is static, the constructor must run before requestLocation, and
 * constructing again replaces the client.
 */
package com.belvinor.android.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.belvinor.android.MyApplication;

/**
 * @description 百度定位，结果保存到MyApplication.bdLocation
 * 
 */
public class LocationUtils {
	private static LocationClient locationClient;

	public LocationUtils(Context context) {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				MyApplication.bdLocation = location;
			}
		});
	}

	public static void requestLocation() {
		// The client is started only when it is stopped, so repeated requests do not restart it.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
		locationClient.requestLocation();
	}
}

/*
 * Keeps the most recent known device location and formats it as "latitude,longitude". start()
 * first fills the field with the newest last-known fix from all enabled providers. It then
 * registers this object for network-provider updates on the main looper, and from then on
 * onLocationChanged overwrites the field. getGPSLocation returns an empty string until some fix
 * has been stored.
 */
package com.obdera.analysis.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.obdera.framework.log.Logger;

/**
 * 位置信息：start() 后取最近位置并监听网络定位，getGPSLocation() 返回"纬度,经度"，未知时为空串。
 * 需要定位权限，没有权限时位置为空
 */
public class GPSInfoUtil implements LocationListener {
	private static final String TAG = "GPSInfoUtil";
	/** 定位更新间隔10分钟 */
	private static final long MIN_TIME = 10 * 60 * 1000;
	private LocationManager locationManager;
	private Location location;

	public GPSInfoUtil(Context context) {
		// Only looks up the system service here; no location is read until start() is called.
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void start() {
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				// Keeps the fix with the latest timestamp, so when providers return fixes timed
				// 1000 and 2000 the 2000 one is kept whatever the iteration order.
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, 0, this,
						Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// Without location permission the provider calls throw SecurityException, and the
			// field keeps whatever it already held.
			Logger.w(TAG, "没有定位权限");
		}
	}

	public String getGPSLocation() {
		if (location == null) {
			return "";
		}
		return location.getLatitude() + "," + location.getLongitude();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Overwrites without comparing timestamps, unlike the seeding loop in start().
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the AMap location SDK v1.x (com.amap.api.location.LocationManagerProxy), whose old API
 * no published artifact has. Each request delivers, on the main thread, Android's own last known
 * location (any provider) with error code 0, or an empty location with error code 1 when there is none.
 */
public class LocationManagerProxy {

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		Location last = null;
		for (String name : locationManager.getAllProviders()) {
			Location location = locationManager.getLastKnownLocation(name);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		final AMapLocation result = last == null ? new AMapLocation(new Location(provider), 1)
				: new AMapLocation(last, 0);
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(result);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}

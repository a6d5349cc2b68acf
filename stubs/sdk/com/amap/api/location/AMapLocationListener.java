package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK v1.x (com.amap.api.location.AMapLocationListener).
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}

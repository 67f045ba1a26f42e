/*
 * Stand-in for the AMap location SDK's AMapLocationListener: told the position LocationManagerProxy finds.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}

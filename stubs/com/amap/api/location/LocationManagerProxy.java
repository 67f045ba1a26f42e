/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: no device or service is asked. A request
 * delivers one AMapLocation on the main looper, its latitude and longitude taken from the system property
 * AMAP_LOCATION ("lat,lng", default "33.199,120.468").
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** minTime and minDistance are ignored: there is one answer only. */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				String[] latLng = System.getProperty("AMAP_LOCATION", "33.199,120.468").split(",");
				AMapLocation location = new AMapLocation(provider);
				location.setLatitude(Double.parseDouble(latLng[0].trim()));
				location.setLongitude(Double.parseDouble(latLng[1].trim()));
				location.setTime(System.currentTimeMillis());
				listener.onLocationChanged(location);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	/** Drops the listener's answer if it is still pending. */
	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}

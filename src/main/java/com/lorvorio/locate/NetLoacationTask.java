/*
 * Requests one AMap network location on construction and passes the outcome to
 * PositionLocationState: the location on success, or positionFail(true) when the callback gets
 * null. The first AMap callback removes the request, so the state is told once. The
 * android.location callbacks exist only to satisfy the listener interface and do nothing.
 */
package com.lorvorio.locate;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * 高德网络定位，定位一次：创建即开始定位，第一次回调后停止。
 * 结果交给PositionLocationState：成功getLocationMessage，取不到位置positionFail。
 */
public class NetLoacationTask implements AMapLocationListener {
	private LocationManagerProxy mLocationManagerProxy;
	private PositionLocationState mState;

	public NetLoacationTask(Context context, PositionLocationState state) {
		mState = state;
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// minTime -1 asks AMap for a single fix.
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Updates are removed before the result is passed on; stopLocation nulls the proxy, so a
		// later call does nothing.
		stopLocation();
		if (location != null) {
			mState.getLocationMessage(location);
		} else {
			// Only one fix is asked for, so a failure is always on the first locate.
			mState.positionFail(true);
		}
	}

	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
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

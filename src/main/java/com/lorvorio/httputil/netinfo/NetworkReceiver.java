/*
 * Handles connectivity broadcasts by asking ConnectivityManager for the active network and
 * recording one of three states in NetWorkUtil: none, Wi-Fi, or mobile.
 */
package com.lorvorio.httputil.netinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播：把当前网络类型记到NetWorkUtil
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as none; any connected type
		// other than Wi-Fi is recorded as mobile.
		if (info == null || !info.isConnected()) {
			NetWorkUtil.setNetworkState(NetWorkUtil.NETWORK_NONE);
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			NetWorkUtil.setNetworkState(NetWorkUtil.NETWORK_WIFI);
		} else {
			NetWorkUtil.setNetworkState(NetWorkUtil.NETWORK_MOBILE);
		}
	}
}

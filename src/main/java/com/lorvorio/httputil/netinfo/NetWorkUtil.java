/*
 * Keeps one process-wide network state code (none, wifi or mobile) and registers a broadcast
 * receiver for connectivity-change actions; getNetworkState returns whatever setNetworkState last
 * stored, which is NETWORK_NONE until then.
 */
package com.lorvorio.httputil.netinfo;

import android.content.Context;
import android.content.IntentFilter;

import com.lorvorio.httputil.LogUtil;

public class NetWorkUtil {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	private static int networkState = NETWORK_NONE;
	private static NetworkReceiver networkReceiver = null;

	/**
	 * 获取网络状态
	 * 
	 * @return networkState 0：no network 1：wifi 2：mobile
	 */
	public static int getNetworkState() {

		return networkState;
	}

	protected static void setNetworkState(int state) {
		LogUtil.e("NetWorkUtil ", state + "");
		networkState = state;
	}

	/**
	 * 注册广播监听网络
	 * 
	 * @param context
	 */
	public static void registerNetworkReceiver(Context context) {
		// Each call replaces the stored receiver, so unregisterNetworkReceiver only unregisters
		// the one from the most recent registration.
		networkReceiver = new NetworkReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(networkReceiver, mFilter);
	}

	/**
	 * 取消广播监听网络
	 * 
	 * @param context
	 */
	public static void unregisterNetworkReceiver(Context context) {
		context.unregisterReceiver(networkReceiver);
	}
}

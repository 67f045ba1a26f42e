/*
 * Stand-in for ShareSDK's ShareSDK: no share service is contacted; initSDK is only logged.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	public static void initSDK(Context context, String appKey) {
		Log.d("ShareSDK", "initSDK " + appKey);
	}
}

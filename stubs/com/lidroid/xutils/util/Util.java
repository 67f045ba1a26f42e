/*
 * Replacement for the app's xUtils fork's util.Util (not in upstream xUtils): the four helpers the app calls.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	public static void LOG(String tag, Object value) {
		Log.d(tag, String.valueOf(value));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** The current time, "yyyy-MM-dd HH:mm:ss". */
	public static String getTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static boolean checkEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}

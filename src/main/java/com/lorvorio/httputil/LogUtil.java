/*
 * Static wrappers over Android's Log: e writes at error level, println at info level.
 */
package com.lorvorio.httputil;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void println(String tag, String msg) {
		Log.i(tag, msg);
	}
}

package com.torrara.dafeng.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，node为preferences文件名
 */
public class PreferenceUtil {

	private static SharedPreferences getPreferences(Context context, String node) {
		return context.getSharedPreferences(node, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String node, String key, String defValue) {
		return getPreferences(context, node).getString(key, defValue);
	}

	public static boolean getValue(Context context, String node, String key, boolean defValue) {
		return getPreferences(context, node).getBoolean(key, defValue);
	}

	public static void saveValue(Context context, String node, String key, String value) {
		getPreferences(context, node).edit().putString(key, value).commit();
	}

	public static void saveValue(Context context, String node, String key, boolean value) {
		getPreferences(context, node).edit().putBoolean(key, value).commit();
	}

	public static void saveValue(Context context, String node, String key, long value) {
		getPreferences(context, node).edit().putLong(key, value).commit();
	}
}

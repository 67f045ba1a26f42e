/*
 * Replacement for early xUtils 2's bitmap.BitmapCommonUtils: only getDiskCacheDir.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BitmapCommonUtils {

	/**
	 * The external cache dir when external storage is mounted, else the internal one, plus "/" + dirName.
	 * The folder is not created.
	 */
	public static String getDiskCacheDir(Context context, String dirName) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath() + File.separator + dirName;
	}
}

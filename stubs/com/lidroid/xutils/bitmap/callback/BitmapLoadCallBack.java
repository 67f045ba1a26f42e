/*
 * Replacement for xUtils' BitmapLoadCallBack: when given to BitmapUtils.display, it is told the outcome
 * (on the main thread) instead of BitmapUtils setting the image itself.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** @param drawable the config's load-failed drawable, or null */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}

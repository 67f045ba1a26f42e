/*
 * Sets up process-wide state when the app starts: the push service, sharing, a static context and
 * singleton, and the screen's pixel size and density in public static fields. The network and
 * image loaders are built lazily on first request and then reused. The image loader's no-image
 * preference is applied only at that first build.
 */
package com.torrara.dafeng;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.torrara.dafeng.controller.ShareManager;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

public class MyApplication extends Application{
    /**
     * Static fields filled in onCreate; they hold their defaults until then, and the adapters read
     * typeface when styling their text.
     */
    public static Context context;
    public static float screenDensity;
    public static int screenWidth;
    public static int screenHeight;
    public static Typeface typeface=Typeface.DEFAULT;

	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private static MyApplication sInstance;

	private String shareKey = "YOUR_SHARESDK_APP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		sInstance = this;
		context = this;
		ShareManager.getInstance().initShareSDK(context, shareKey);
		
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        // Sizes are in pixels for the display configuration at startup; density is the factor that
        // converts dp to px.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
        
	}

	public static synchronized MyApplication getInstance() {
		return sInstance;
	}

	public HttpUtils getHttpUtils() {
		if (httpUtils == null)
			httpUtils = new HttpUtils();
		return httpUtils;
	}

	/**
	 * The first call builds the loader with one placeholder for both loading and failure. The
	 * no-image preference is read only then, so later calls return the same loader unchanged.
	 */
	public BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
			bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(
					R.drawable.default_liebiaoxiaotu));
			bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(
					R.drawable.default_liebiaoxiaotu));
			// 无图模式：不下载图片
			if (PreferenceUtil.getValue(this, Constant.NODE, "isNoDown", false)) {
				bitmapUtils.pause();
			} else {
				bitmapUtils.resume();
			}
		}

		return bitmapUtils;
	}
}

/*
 * Replacement for xUtils' BitmapUtils: the constructor, configDefault* and the three display overloads the
 * app calls. An image is downloaded on a worker thread into a disk cache (under the app's cache dir),
 * decoded with BitmapFactory, kept in a memory cache shared by all instances and shown on the main thread:
 * the loading drawable first, the bitmap (ImageView image, or background of another View) or the
 * load-failed drawable at the end. A view reused for another uri before its load ends keeps the newer one.
 * pause() and resume() stop and restart the loading of every instance (they share one cache): while paused, a
 * display shows the loading drawable and fetches nothing.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	private static final ExecutorService EXECUTOR = HttpUtils.newPool("xutils-bitmap");

	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The last uri asked for each view; read and written on the main thread only. */
	private static final Map<View, String> REQUESTS = new WeakHashMap<View, String>();

	private static volatile boolean paused;

	private final Context context;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
		defaultConfig.setLoadingDrawable(drawable);
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		return configDefaultLoadingImage(context.getResources().getDrawable(resId));
	}

	public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
		defaultConfig.setLoadFailedDrawable(drawable);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		return configDefaultLoadFailedImage(context.getResources().getDrawable(resId));
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public <T extends View> void display(T container, String uri) {
		load(container, uri, defaultConfig, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		load(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		load(container, uri, defaultConfig, callBack);
	}

	private <T extends View> void load(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		// xUtils holds a display made while paused and loads it after resume. Here it is dropped,
		// so the view keeps the loading drawable until displayed again, and a callback is never
		// called for it.
		if (paused) {
			REQUESTS.remove(container);
			if (callBack == null) {
				setDrawable(container, config.getLoadingDrawable());
			}
			return;
		}
		REQUESTS.put(container, uri);
		Bitmap cached = uri == null ? null : MEMORY_CACHE.get(uri);
		if (cached != null) {
			show(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (callBack == null) {
			setDrawable(container, config.getLoadingDrawable());
		}
		if (TextUtils.isEmpty(uri)) {
			show(container, uri, null, config, callBack, null);
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		final File dir = new File(BitmapCommonUtils.getDiskCacheDir(context, "xBitmapCache"));
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
				Bitmap bitmap = null;
				try {
					File file = new File(dir, md5(uri));
					if (!file.exists()) {
						download(uri, dir, file);
						from = BitmapLoadFrom.URI;
					}
					bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap == null) {
						file.delete();
					}
				} catch (Exception e) {
					Log.w(TAG, uri + ": " + e);
				}
				final Bitmap loaded = bitmap;
				final BitmapLoadFrom loadedFrom = from;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							MEMORY_CACHE.put(uri, loaded);
						}
						if (uri.equals(REQUESTS.get(container))) {
							REQUESTS.remove(container);
							show(container, uri, loaded, config, callBack, loadedFrom);
						}
					}
				});
			}
		});
	}

	/** Shows the bitmap, or the failure when it is null, or hands either to the callback. */
	private <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
		if (callBack != null) {
			if (bitmap != null) {
				callBack.onLoadCompleted(container, uri, bitmap, config, from);
			} else {
				callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			}
		} else if (bitmap == null) {
			setDrawable(container, config.getLoadFailedDrawable());
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private static void setDrawable(View container, Drawable drawable) {
		if (drawable == null) {
			return;
		}
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}

	/** Fetches uri into file through a temporary file, so a broken download leaves no cache entry. */
	private static void download(String uri, File dir, File file) throws IOException {
		dir.mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		try {
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			byte[] data = HttpUtils.readAll(conn.getInputStream());
			File tmp = new File(dir, file.getName() + ".tmp" + Thread.currentThread().getId());
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			tmp.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

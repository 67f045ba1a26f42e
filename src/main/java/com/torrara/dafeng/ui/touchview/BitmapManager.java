package com.torrara.dafeng.ui.touchview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 大图下载：图片先存成 initFilePath 给出的目录下的文件，再从文件解码显示；已下载过的直接读文件
 */
public class BitmapManager {
	private static BitmapManager instance;
	private String filePath;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private BitmapManager() {
	}

	public static BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	/**
	 * 设置缓存目录（应用的磁盘缓存目录，清除缓存时一并删除）
	 */
	public void initFilePath(String path) {
		filePath = path;
	}

	/**
	 * Downloads on a worker thread and sets the picture on the main thread; a failed download
	 * leaves the view empty.
	 */
	public void loadBitmap(final String url, final ImageView imageView) {
		new Thread() {
			@Override
			public void run() {
				File file = new File(filePath, "pic_" + Integer.toHexString(url.hashCode()));
				try {
					if (!file.exists()) {
						download(url, file);
					}
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();
					return;
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private void download(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
	}
}

package com.torrara.dafeng.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lidroid.xutils.http.RequestParams;
import com.lorvorio.httputil.util.Util;
import com.torrara.dafeng.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * 公共工具类
 */
public class Utility {

	/**
	 * 请求参数转为sign的值：JSON串按UTF-8做URL编码
	 */
	public static String jsonToStr(JSONObject json) {
		return Util.jsonToStr(json);
	}

	/**
	 * 请求参数放进POST请求体的sign字段（账号、密码不进URL），配合不带"?sign="的地址
	 */
	public static RequestParams jsonToParams(JSONObject json) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", json.toString());
		return params;
	}

	/**
	 * 获取本地版本名，取不到时为""
	 */
	public static String getVersionName(Context context) {
		return Util.getVersionName(context);
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void startBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// context may not be an Activity (AdvManager).
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 比较本地版本与服务器版本，按点分的数字逐段比较。
	 * [0] 强制升级：服务器版本更新，且主版本号（第一段）不同；
	 * [1] 提示升级：服务器版本更新，主版本号相同。
	 * 服务器版本不比本地新时两者都为false。例：1.0 / 2.0 → [true,false]，1.0 / 1.1 → [false,true]。
	 */
	public static boolean[] matchVersion(String local, String server) {
		boolean[] ret = new boolean[2];
		String[] l = local.split("\\.");
		String[] s = server.split("\\.");
		for (int i = 0; i < Math.max(l.length, s.length); i++) {
			// A missing part counts as 0, so 1.0 and 1.0.0 are equal.
			int a = i < l.length ? Integer.parseInt(l[i].trim()) : 0;
			int b = i < s.length ? Integer.parseInt(s[i].trim()) : 0;
			if (a != b) {
				if (b > a) {
					ret[i == 0 ? 0 : 1] = true;
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * 获取本机IPv4地址，取不到时为""
	 */
	public static String getIp(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int dip2px(Context context, int dip) {
		return CommonUtil.dip2px(context, dip);
	}

	/**
	 * 缓存目录：外部存储可用时为外部缓存目录，否则为内部缓存目录
	 */
	public static String getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}

	/**
	 * 目录下所有文件的总大小（含子目录）
	 */
	public static long getTotalSizeOfFilesInDir(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		// listFiles is null when the folder does not exist yet.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += getTotalSizeOfFilesInDir(child);
			}
		}
		return total;
	}

	/**
	 * 文件大小以M显示，如 0M、0.25M、12.5M
	 */
	public static String convertFileSize(long size) {
		return new DecimalFormat("0.##").format(size / (1024.0 * 1024.0)) + "M";
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				delAllFile(file.getPath());
			}
			file.delete();
		}
	}

	/**
	 * 左侧菜单数据，顺序与LeftFragment.onItemClick的position一致
	 */
	public static List<Map<String, Object>> loadMenuData(Context context) {
		int[] titles = { R.string.main_left_menu_xwzx, R.string.main_left_menu_mldf,
				R.string.main_left_menu_tzpt, R.string.main_left_menu_yzdf,
				R.string.main_left_menu_wsdf, R.string.main_left_menu_wfb,
				R.string.main_left_menu_bmfw, R.string.main_left_menu_zxhd };
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.icon);
			map.put("ItemTitle", context.getString(titles[i]));
			list.add(map);
		}
		return list;
	}

	/**
	 * part占total的百分比，舍去小数；total为0时为0
	 */
	public static int getPercent(int part, int total) {
		if (total == 0) {
			return 0;
		}
		return part * 100 / total;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为 "yyyy-MM-dd"，解析不了时原样返回
	 */
	public static String getTimeOfYYR(String time) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format.format(format.parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 把zip文件解压到目录outPath（以分隔符结尾）
	 */
	public static void openZip(String zipPath, String outPath) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[1024];
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(outPath + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				int len;
				while ((len = zis.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
			}
		} finally {
			zis.close();
		}
	}
}

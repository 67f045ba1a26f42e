/*
 * Static helpers that read the app's version name, URL-encode JSON text as UTF-8, hash a file to
 * MD5 hex, and split on a literal separator. Most failures are printed and turned into "" or null
 * instead of thrown.
 */
package com.lorvorio.httputil.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 工具类
 */
public class Util {

	/**
	 * 获取本地版本名，取不到时为""
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 请求参数转为sign的值：JSON串按UTF-8做URL编码（与Utility.jsonToStr相同）
	 */
	public static String jsonToStr(JSONObject json) {
		try {
			return URLEncoder.encode(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 文件的MD5，小写十六进制；读不到文件时为null
	 */
	public static String getFileMD5(String path) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			// The file is read in 8 KB chunks, and only the first len bytes of each read go into
			// the digest, so memory use does not grow with file size.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// b & 0xff maps the signed byte to 0–255, so a byte of -1 prints as ff; the
				// 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按分隔串拆分（分隔串按字面匹配，不是正则）
	 */
	public static String[] split(String str, String separator) {
		// Pattern.quote keeps characters such as | or . literal; split also drops trailing empty
		// parts, so "a|b||" with "|" gives two parts.
		return str.split(Pattern.quote(separator));
	}
}

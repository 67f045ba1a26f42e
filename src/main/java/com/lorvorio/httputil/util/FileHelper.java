/*
 * Static file helpers that create a file together with its parent folders, append bytes after an
 * open file's end, and delete a path; IO errors are printed, not thrown.
 */
package com.lorvorio.httputil.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件操作
 */
public class FileHelper {

	/**
	 * 创建文件（含上级目录），已存在时直接返回
	 */
	public static File createFile(String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// createNewFile returns false when the file already exists, so existing content is
			// kept.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 把数据追加到文件末尾（断点续传时接在已有数据之后），返回写入的长度，失败时为-1
	 */
	public static int writeFile(RandomAccessFile file, byte[] data) {
		try {
			file.seek(file.length());
			file.write(data);
			return data.length;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}

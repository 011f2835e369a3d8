package com.welrerex.universallib.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * App folders on external storage (Contents.ROOT, and Contents.CACHE inside it) and saving
 * bitmaps there as JPEG.
 */
public class FileUtils {

	/**
	 * 应用根目录，例如 /sdcard/FastTortoise；不存在时创建
	 */
	public static String getRootPath() {
		File root = new File(Environment.getExternalStorageDirectory(), Contents.ROOT);
		// The path is returned even if the folder could not be created.
		root.mkdirs();
		return root.getAbsolutePath();
	}

	/**
	 * 缓存目录，例如 /sdcard/FastTortoise/Chche；不存在时创建
	 */
	public static String getCachePath() {
		File cache = new File(getRootPath(), Contents.CACHE);
		cache.mkdirs();
		return cache.getAbsolutePath();
	}

	/**
	 * Saves the bitmap as a JPEG at fullPath, creating its folder. Returns false when the bitmap
	 * is null or the file cannot be written.
	 */
	public static boolean savePic(String fullPath, Bitmap bitmap) {
		if (bitmap == null || fullPath == null) {
			return false;
		}
		File file = new File(fullPath);
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// An existing file at this path is overwritten.
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality; compress returns false when the bitmap
			// could not be written.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closed even when compress fails or throws.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存图片到 dir/fileName，返回保存后的路径；失败时返回 null
	 */
	public static String savePic(String dir, String fileName, Bitmap bitmap) {
		String path = new File(dir, fileName).getAbsolutePath();
		return savePic(path, bitmap) ? path : null;
	}
}

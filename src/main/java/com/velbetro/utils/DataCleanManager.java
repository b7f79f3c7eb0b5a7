/*
 * Measures and empties cache folders by walking their trees. sizeOf adds up file lengths
 * recursively and getCacheSize turns the total into a unit string. deleteContents removes children
 * depth-first but leaves the folder itself in place.
 */
package com.velbetro.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

	/** Deletes what the application's cache folder holds. */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** Deletes what the application's external cache folder holds, when the storage is there. */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/** The size of what dir holds, e.g. "0.0Byte", "12.50KB", "3.20MB". */
	public static String getCacheSize(File dir) throws Exception {
		double size = sizeOf(dir);
		String[] units = { "KB", "MB", "GB" };
		// Under 1024 the raw double is printed, so 512 bytes reads "512.0Byte".
		if (size < 1024) {
			return size + "Byte";
		}
		int unit = 0;
		size /= 1024;
		// Divides by 1024 per step and stops at GB, so larger totals stay in GB; 5000 bytes gives
		// 4.8828 and prints "4.88KB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		// A null folder, a plain file or an unreadable folder yields null and ends the recursion.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Children are emptied first because File.delete does not remove a folder that still
			// holds anything.
			deleteContents(child);
			child.delete();
		}
	}
}

/*
 * Picks the app's cache directory, external when storage is mounted and internal otherwise, and
 * renames one path to another.
 */
package com.obmerex.channel.lib;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * 有外部存储时用外部缓存目录，否则用内部缓存目录
	 */
	public static File getDiskCacheDir(Context context) {
		// Any state other than mounted, such as read-only or removed, falls back to the internal
		// cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return context.getExternalCacheDir();
		}
		return context.getCacheDir();
	}

	public static void reNamePath(String from, String to) {
		new File(from).renameTo(new File(to));
	}
}

package com.obmerex.channel.lib;

import android.content.Context;

import java.io.File;

public class FileUtil {

	public static File getDiskCacheDir(Context context) {
		return context.getCacheDir();
	}

	public static void reNamePath(String from, String to) {
	}
}

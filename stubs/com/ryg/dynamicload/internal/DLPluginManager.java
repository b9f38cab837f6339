package com.ryg.dynamicload.internal;

import android.content.Context;

public class DLPluginManager {

	private static DLPluginManager instance;

	public static DLPluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new DLPluginManager();
		}
		return instance;
	}

	public DLPluginPackage loadApk(String path, boolean hasSoLib) {
		return null;
	}

	public DLPluginPackage getPackage(String packageName) {
		return null;
	}

	public Class<?> loadPluginClass(ClassLoader classLoader, String className) throws ClassNotFoundException {
		return classLoader.loadClass(className);
	}
}

package com.ryg.dynamicload.internal;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the dynamic-load library that loads plugin dex APKs, which no JVM can run. A plugin
 * file here is a properties file naming the plugin's package; its classes are in the app's class
 * loader, which the loaded package serves.
 */
public class DLPluginManager {

	private static DLPluginManager instance;
	private final Context context;
	private final Map<String, DLPluginPackage> packages = new HashMap<String, DLPluginPackage>();

	private DLPluginManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DLPluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new DLPluginManager(context);
		}
		return instance;
	}

	/** Reads the plugin file; null when it can't be read. */
	public synchronized DLPluginPackage loadApk(String path, boolean hasSoLib) {
		Properties values = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			values.load(in);
		} catch (IOException e) {
			return null;
		}
		DLPluginPackage pkg = new DLPluginPackage();
		pkg.packageName = values.getProperty("package");
		pkg.classLoader = context.getClassLoader();
		packages.put(pkg.packageName, pkg);
		return pkg;
	}

	public synchronized DLPluginPackage getPackage(String packageName) {
		return packages.get(packageName);
	}

	public Class<?> loadPluginClass(ClassLoader classLoader, String className) throws ClassNotFoundException {
		return classLoader.loadClass(className);
	}
}

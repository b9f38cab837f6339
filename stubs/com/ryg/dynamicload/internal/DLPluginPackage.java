package com.ryg.dynamicload.internal;

/**
 * Stand-in (see DLPluginManager): a loaded plugin's package name and class loader.
 */
public class DLPluginPackage {

	public String packageName;

	public ClassLoader classLoader;
}

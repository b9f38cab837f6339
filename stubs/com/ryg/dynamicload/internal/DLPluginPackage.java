package com.ryg.dynamicload.internal;

public class DLPluginPackage {

	public ClassLoader classLoader;
}

/*
 * Wraps the developer config's Properties with string and int lookups by key.
 */
package com.lb.sdk.bean;

import java.util.Properties;

/**
 * The developer config's values (appID, gameID, agent, ...).
 */
public class SDKParams {
	private Properties values;

	public SDKParams(Properties values) {
		this.values = values;
	}

	public String getString(String key) {
		return values.getProperty(key);
	}

	/**
	 * A missing key throws NullPointerException; " 12 " gives 12.
	 */
	public int getInt(String key) {
		return Integer.parseInt(values.getProperty(key).trim());
	}
}

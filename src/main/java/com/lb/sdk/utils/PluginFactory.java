package com.lb.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.lb.sdk.LBSDK;

import java.util.Properties;

/**
 * Builds the plugins with the game's Activity. A channel package ships the channel config in
 * assets, naming one class per plugin type (1 user, 2 pay, 3 data, 4 version); the mother package
 * has none, and the dispatchers fall back to the meta-data's default plugins.
 */
public class PluginFactory {

	/** The channel config in assets. */
	public static final String CHANNEL_CONFIG = "lb_channel_config.properties";

	private static PluginFactory instance;

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	/**
	 * The channel config's values, empty in a package without one.
	 */
	public static Properties getChannelConfig(Context context) {
		return SDKTools.getAssetProperties(context, CHANNEL_CONFIG);
	}

	public Object initPlugin(int type) {
		return initPlugin(getChannelConfig(LBSDK.getInstance().getContext()).getProperty(
				String.valueOf(type)));
	}

	public Object initPlugin(String className) {
		if (className == null || "".equals(className.trim())) {
			return null;
		}
		try {
			return Class.forName(className.trim()).getConstructor(Activity.class)
					.newInstance(LBSDK.getInstance().getContext());
		} catch (Exception e) {
			Logger.msg(LBSDK.getInstance().getContext(), "插件创建失败：" + className + " " + e);
			return null;
		}
	}
}

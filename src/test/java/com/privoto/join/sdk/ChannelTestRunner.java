package com.privoto.join.sdk;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the game as the channel package: the resources built with the channel/ assets (channel.ap_).
 */
public class ChannelTestRunner extends RobolectricTestRunner {

	public ChannelTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties values = new Properties();
		values.putAll(super.getBuildSystemApiProperties());
		values.setProperty("android_resource_apk",
				values.getProperty("android_resource_apk").replace("resources.ap_", "channel.ap_"));
		return values;
	}
}

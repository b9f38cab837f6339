package com.lb.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import java.io.InputStream;
import java.util.Properties;

public class SDKTools {

	/**
	 * The application meta-data's value for key, or null.
	 */
	public static String getMetaData(Context ctx, String key) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The values of a properties file in assets; empty when the file can't be read.
	 */
	public static Properties getAssetProperties(Context ctx, String file) {
		Properties values = new Properties();
		try {
			InputStream in = ctx.getAssets().open(file);
			values.load(in);
			in.close();
		} catch (Exception e) {
			// no such file
		}
		return values;
	}

	/**
	 * The user agent of the device's web view.
	 */
	public static String getUserUa(Context ctx) {
		try {
			return WebSettings.getDefaultUserAgent(ctx);
		} catch (Exception e) {
			return System.getProperty("http.agent");
		}
	}
}

/*
 * Static helpers for app and device facts: the agent override from the channel config, device
 * identifiers, the package version, a screenshot saved to pictures, dp to px, status bar height
 * and app name. The identifier and version lookups catch any exception and return "" or 0 instead
 * of throwing.
 */
package com.lb.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class AppUtil {

	/**
	 * A channel package's own agent (the channel config's "agent") overrides the given one.
	 */
	public static String getAgent(Activity act, String agent) {
		String own = PluginFactory.getChannelConfig(act).getProperty("agent");
		// A channel config agent of " 7 " gives "7"; a missing or blank value returns the given
		// agent unchanged.
		return own == null || "".equals(own.trim()) ? agent : own.trim();
	}

	public static String getMobileMacAddr(Context ctx) {
		try {
			WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any failure, including a null service or a missing permission, yields "".
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMobileImei(Context ctx) {
		try {
			// Without the phone-state permission the thrown SecurityException is caught and "" is
			// returned.
			return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMobile(Context ctx) {
		try {
			return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Flag 0 requests no extra package details; both version getters share this lookup.
	 */
	private static PackageInfo packageInfo(Context ctx) throws Exception {
		return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	}

	public static int getVersion(Context ctx) {
		try {
			return packageInfo(ctx).versionCode;
		} catch (Exception e) {
			// 0 means the version could not be read.
			return 0;
		}
	}

	public static String getVersionName(Context ctx) {
		try {
			return packageInfo(ctx).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Saves a screenshot of the activity in the device's pictures folder; null when it fails.
	 */
	public static File saveImage(Activity activity) {
		try {
			View view = activity.getWindow().getDecorView();
			// A view not yet laid out has width or height 0, which createBitmap rejects, so each
			// side is at least 1 pixel.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			// App label, underscore and current milliseconds, so repeated saves get distinct
			// names.
			File file = new File(dir, getAppName(activity) + "_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The toast shows only after the file has been written and closed.
			T.showShort(activity, "账号截图已保存到相册");
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int dip2px(int dip) {
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5 + 0.5 = 5.0,
		// giving 5. It uses the system display metrics, not a given context.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Context ctx) {
		int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the platform has no such dimension resource.
		return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
	}

	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	public static String getAppName(Context ctx) {
		return String.valueOf(ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo()));
	}
}

// Stand-in for the payment library's device-information helper (not the library's code): each
// method reads one value of this device; "" where the device does not give it.
package com.alipay.security.mobile.module.b;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

public final class a {
	public static a a() {
		return new a();
	}
	/** processor count */
	public String c() {
		return String.valueOf(Runtime.getRuntime().availableProcessors());
	}
	/** IMEI (needs READ_PHONE_STATE) */
	public static String a(Context context) {
		try {
			return s(tm(context).getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}
	/** IMSI (needs READ_PHONE_STATE) */
	public static String b(Context context) {
		try {
			return s(tm(context).getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}
	/** ANDROID_ID */
	public static String c(Context context) {
		return s(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
	/** screen size in pixels */
	public static String d(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}
	public static String e(Context context) {
		return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}
	public static String f(Context context) {
		return s(tm(context).getNetworkOperatorName());
	}
	public static String g(Context context) {
		return s(tm(context).getSimCountryIso());
	}
	/** total bytes of the data partition; i: free bytes */
	public static String h(Context context) {
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		return String.valueOf(fs.getTotalBytes());
	}
	public static String i(Context context) {
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		return String.valueOf(fs.getAvailableBytes());
	}
	/** total memory */
	public static String j(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return String.valueOf(info.totalMem);
	}
	public static String b() {
		return s(Build.MODEL);
	}
	public static String d() {
		return s(Build.MANUFACTURER);
	}
	public static String e() {
		return s(Build.VERSION.RELEASE);
	}
	public static String f() {
		return s(Build.BRAND);
	}
	public static String g() {
		return Locale.getDefault().toString();
	}
	public static String h() {
		return TimeZone.getDefault().getID();
	}
	public static String i() {
		return s(Build.HARDWARE);
	}

	private static TelephonyManager tm(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String s(String value) {
		return value == null ? "" : value;
	}
}

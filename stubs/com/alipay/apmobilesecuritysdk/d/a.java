// Stand-in for the payment library's device-information helper (not the library's code): the app's
// package name and version, read from the PackageManager.
package com.alipay.apmobilesecuritysdk.d;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

public final class a {
	public static Map<String, String> a(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("AA1", context.getPackageName());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			map.put("AA2", String.valueOf(info.versionName));
		} catch (Exception e) {
			map.put("AA2", "");
		}
		return map;
	}
}

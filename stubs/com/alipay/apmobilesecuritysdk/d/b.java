// Stand-in for the payment library's device-information helper (not the library's code): the
// caller's entries plus the app's install and update times from the PackageManager.
package com.alipay.apmobilesecuritysdk.d;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

public final class b {
	public static Map<String, String> a(Context context, Map<String, String> map) {
		Map<String, String> result = new HashMap<String, String>();
		if (map != null) {
			result.putAll(map);
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result.put("AB1", String.valueOf(info.firstInstallTime));
			result.put("AB2", String.valueOf(info.lastUpdateTime));
		} catch (Exception e) {
			// no package info: the caller's entries only
		}
		return result;
	}
}

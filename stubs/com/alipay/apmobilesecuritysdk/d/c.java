// Stand-in for the payment library's device-information helper (not the library's code): a few
// values of the environment: API level, whether adb is on, whether a debugger is attached.
package com.alipay.apmobilesecuritysdk.d;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public final class c {
	public static Map<String, String> a(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("AC1", String.valueOf(Build.VERSION.SDK_INT));
		map.put("AC2", String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0)));
		map.put("AC3", String.valueOf(Debug.isDebuggerConnected()));
		return map;
	}
}

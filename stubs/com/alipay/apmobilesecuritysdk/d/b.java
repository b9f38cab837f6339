package com.alipay.apmobilesecuritysdk.d;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class b {
	public static Map<String, String> a(Context context, Map<String, String> map) {
		return new HashMap<String, String>();
	}
}

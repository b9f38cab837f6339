package com.alipay.apmobilesecuritysdk.d;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class a {
	public static Map<String, String> a(Context context) {
		return new HashMap<String, String>();
	}
}

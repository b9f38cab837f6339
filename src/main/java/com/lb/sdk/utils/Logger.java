/*
 * Writes SDK messages to logcat under one tag: msg at info level, debug at debug level.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.util.Log;

public class Logger {

	public static final String TAG = "LBSDK";

	public static void msg(Context ctx, String s) {
		Log.i(TAG, s);
	}

	public static void debug(Context ctx, String s) {
		Log.d(TAG, s);
	}
}

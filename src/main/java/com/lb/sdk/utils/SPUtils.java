/*
 * Thin wrapper over one private SharedPreferences file. put chooses the typed setter from the
 * value's runtime type and commits synchronously. get reads by the default's type, so a value must
 * be read back with a default of the type it was stored as.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SDK's SharedPreferences.
 */
public class SPUtils {

	public static final String FILE_NAME = "lb_sdk_data";

	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context ctx, String key, Object value) {
		SharedPreferences.Editor editor = sp(ctx).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Anything else, null included, is stored as String.valueOf text, so null becomes
			// "null".
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/**
	 * The stored value, read as the type of the default.
	 */
	public static Object get(Context ctx, String key, Object defaultValue) {
		SharedPreferences sp = sp(ctx);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// A null default also ends here as a String lookup; a default of another type, such as a
		// Double, throws ClassCastException.
		return sp.getString(key, (String) defaultValue);
	}

	public static void remove(Context ctx, String key) {
		sp(ctx).edit().remove(key).commit();
	}
}

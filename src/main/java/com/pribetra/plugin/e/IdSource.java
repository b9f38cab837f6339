/*
 * Supplies device identifiers from three sources, tried in array order: the phone's device id,
 * then the ANDROID_ID setting, then a random UUID kept in the pribetra_id preferences. The first
 * two throw com.pribetra.plugin.b.a when their value is empty, and the phone source also throws it
 * when access is refused, so a caller can move on to the next source. The last source does not
 * throw that exception.
 */
package com.pribetra.plugin.e;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 一种ID来源
 */
public abstract class IdSource {

	/**
	 * 按顺序的ID来源：IMEI、ANDROID_ID，最后是生成并保存的UUID
	 */
	public static IdSource[] sources() {
		return new IdSource[] { new IdSource() {
			@Override
			public String getId(Context context) throws com.pribetra.plugin.b.a {
				try {
					// A SecurityException from this check or from getDeviceId is turned into the
					// no-id exception below.
					a.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
					return check(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
				} catch (SecurityException e) {
					throw new com.pribetra.plugin.b.a();
				}
			}
		}, new IdSource() {
			@Override
			public String getId(Context context) throws com.pribetra.plugin.b.a {
				return check(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			}
		}, new IdSource() {
			@Override
			public String getId(Context context) {
				SharedPreferences sp = context.getSharedPreferences("pribetra_id", Context.MODE_PRIVATE);
				String id = sp.getString("id", null);
				// The first call generates the UUID and commits it synchronously; later calls read
				// the same value back, so this id stays stable.
				if (id == null) {
					id = UUID.randomUUID().toString();
					sp.edit().putString("id", id).commit();
				}
				return id;
			}
		} };
	}

	public abstract String getId(Context context) throws com.pribetra.plugin.b.a;

	/**
	 * Null and empty strings both count as missing, per TextUtils.isEmpty.
	 */
	private static String check(String id) throws com.pribetra.plugin.b.a {
		if (TextUtils.isEmpty(id)) {
			throw new com.pribetra.plugin.b.a();
		}
		return id;
	}
}

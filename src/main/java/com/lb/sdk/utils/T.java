/*
 * Shows a text as a short-duration toast.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

	public static void showShort(Context ctx, String s) {
		Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
	}
}

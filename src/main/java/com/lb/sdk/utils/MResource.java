package com.lb.sdk.utils;

import android.content.Context;

/**
 * A resource's id by its type and name, found at run time.
 */
public class MResource {

	public static int getIdByName(Context ctx, String type, String name) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}

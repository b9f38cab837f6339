package com.pribetra.plugin.e;

import android.content.Context;

public abstract class b {

	public static b[] p() {
		return new b[0];
	}

	public abstract String c(Context context) throws com.pribetra.plugin.b.a;
}

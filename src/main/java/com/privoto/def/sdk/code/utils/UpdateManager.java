package com.privoto.def.sdk.code.utils;

import android.content.Context;

public class UpdateManager {

	private static UpdateManager instance;

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	public void showDialog(Context context, String url) {
	}
}

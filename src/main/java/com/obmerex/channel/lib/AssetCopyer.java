package com.obmerex.channel.lib;

import android.content.Context;

import java.io.IOException;

public class AssetCopyer {

	private static AssetCopyer instance;

	public static AssetCopyer getInstance() {
		if (instance == null) {
			instance = new AssetCopyer();
		}
		return instance;
	}

	public void init(Context context) {
	}

	public void copySo() throws IOException {
	}

	public void copy() throws IOException {
	}
}

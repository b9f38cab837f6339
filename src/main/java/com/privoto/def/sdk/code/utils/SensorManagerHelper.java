package com.privoto.def.sdk.code.utils;

import android.content.Context;

public class SensorManagerHelper {

	public interface OnShakeListener {
		void onShake();
	}

	public SensorManagerHelper(Context context) {
	}

	public void setOnShakeListener(OnShakeListener listener) {
	}

	public void stop() {
	}
}

/*
 * Version plugin that claims support for every method name and forwards checkVersion to
 * DefaultLBSDK, which posts the check to the main thread.
 */
package com.privoto.def.sdk;

import android.app.Activity;

import com.lb.sdk.listener.IVersion;

/**
 * 
 * 检查版本
 * 
 */
public class DefaultLBVersion implements IVersion {
	private Activity act;

	public DefaultLBVersion(Activity act) {
		this.act = act;
	}

	@Override
	public void checkVersion() {
		DefaultLBSDK.getInstance().checkVersion();
	}

	@Override
	public boolean isSupportMethod(String funcName) {
		return true;
	}

}

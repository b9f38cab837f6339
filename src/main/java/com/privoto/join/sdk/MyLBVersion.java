/*
 * Adapts IVersion to MyLBSDK: isSupportMethod returns true for any name, and checkVersion defers
 * to the MyLBSDK singleton without passing the activity.
 */
package com.privoto.join.sdk;

import android.app.Activity;

import com.lb.sdk.listener.IVersion;

/**
 * 检查版本（渠道包不走默认SDK的版本检查）
 */
public class MyLBVersion implements IVersion {
	private Activity act;

	public MyLBVersion(Activity act) {
		this.act = act;
	}

	@Override
	public void checkVersion() {
		MyLBSDK.getInstance().checkVersion();
	}

	@Override
	public boolean isSupportMethod(String funcName) {
		return true;
	}

}

/*
 * User-data plugin that reports support for every method name. It forwards submitUserData, with
 * the activity given at construction, to the shared DefaultLBSDK instance.
 */
package com.privoto.def.sdk;

import android.app.Activity;

import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IData;

/**
 * 
 * 提交用户数据
 * 
 */
public class DefaultLBData implements IData {
	private Activity act;

	public DefaultLBData(Activity act) {
		this.act = act;
	}

	@Override
	public boolean isSupportMethod(String funcName) {
		return true;
	}

	@Override
	public void submitUserData(UserExtraData userData) {
		DefaultLBSDK.getInstance().submitUserData(act, userData);
	}

}

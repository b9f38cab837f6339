/*
 * Adapts the IData plugin interface to MyLBSDK: isSupportMethod returns true for any name, and
 * submitUserData passes the data unchanged to the MyLBSDK singleton.
 */
package com.privoto.join.sdk;

import android.app.Activity;

import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IData;

/**
 * 提交用户数据
 */
public class MyLBData implements IData {
	private Activity act;

	public MyLBData(Activity act) {
		this.act = act;
	}

	@Override
	public boolean isSupportMethod(String funcName) {
		return true;
	}

	@Override
	public void submitUserData(UserExtraData userData) {
		MyLBSDK.getInstance().submitUserData(userData);
	}

}

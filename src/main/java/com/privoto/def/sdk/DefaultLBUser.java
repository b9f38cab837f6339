/*
 * Connects LBSDK user calls to DefaultLBSDK. Constructing it runs initSDK with LBSDK's params.
 * login, logout and exit each forward to DefaultLBSDK before calling the adapter's own version.
 * isSupportMethod reports only the three names listed in supportedMethods.
 */
package com.privoto.def.sdk;

import android.app.Activity;

import com.lb.sdk.LBSDK;
import com.lb.sdk.listener.impl.LBUserAdapter;
import com.lb.sdk.utils.Arrays;

/**
 * 
 * 登录和退出
 * 
 */
public class DefaultLBUser extends LBUserAdapter {

	/**
	 * Any name outside these three, such as switchAccount, reports as unsupported even though
	 * DefaultLBSDK has a method for it.
	 */
	private String[] supportedMethods = { "login", "logout",
			"exit" };
	private Activity act;

	public DefaultLBUser(Activity act) {
		this.act = act;
		// 说明：初始化需要登录的SDK, 游戏开发中建议在此处调用初始化方法
		DefaultLBSDK.getInstance().initSDK(act,
				LBSDK.getInstance().getSDKParams());// 初始化SDK
	}

	@Override
	public void exit() {
		DefaultLBSDK.getInstance().exit();
		super.exit();
	}

	@Override
	public boolean isSupportMethod(String funcName) {
		return Arrays.contain(supportedMethods, funcName);
	}

	@Override
	public void login() {
		DefaultLBSDK.getInstance().login(LBSDK.getInstance().getContext());
		super.login();
	}

	@Override
	public void logout() {
		DefaultLBSDK.getInstance().logout();
		super.logout();
	}
}

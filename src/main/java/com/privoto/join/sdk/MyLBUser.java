/*
 * Adapts LBUserAdapter to MyLBSDK. The constructor runs MyLBSDK's full init with LBSDK's params,
 * and login, logout and exit forward to MyLBSDK before calling the adapter's own method.
 * isSupportMethod answers from supportedMethods.
 */
package com.privoto.join.sdk;

import android.app.Activity;

import com.lb.sdk.LBSDK;
import com.lb.sdk.listener.impl.LBUserAdapter;
import com.lb.sdk.utils.Arrays;

/**
 * 渠道用户接口实现，登录、注销、退出交给 MyLBSDK 处理
 * supportedMethods 中列出支持的接口，名要和LBUser定义的名一致
 * @see LBUserAdapter
 * @see MyLBSDK
 */
public class MyLBUser extends LBUserAdapter {
	private Activity act;

	public MyLBUser(Activity act) {
		this.act = act;
		
		// Constructing this object runs the whole MyLBSDK init, so LBSDK must already hold its
		// params when the object is built.
		MyLBSDK.getInstance().initSDK(act, LBSDK.getInstance().getSDKParams());
	}
	
	@Override
	public void login() {
		// 尽量用 LBSDK.getInstance().getContext();获得context
		MyLBSDK.getInstance().login(LBSDK.getInstance().getContext());
		
		super.login();
	}
	
	@Override
	public void logout() {
		MyLBSDK.getInstance().logout();
		super.logout();
	}
	
	@Override
	public void exit() {
		MyLBSDK.getInstance().exit();
		super.exit();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	/**
	 * Only these three names are reported as supported; logout and exit are overridden but are not
	 * listed.
	 */
	private String[] supportedMethods = {"login","pay","submitUserData"};
}

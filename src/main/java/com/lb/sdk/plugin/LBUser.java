package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.listener.IUser;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;

/**
 * Forwards user calls to one plugin; until init finds one, isSupport returns false and the calls do
 * nothing.
 */
public class LBUser {

	private static LBUser instance;
	private IUser userPlugin;

	private LBUser() {

	}

	public static LBUser getInstance() {
		if (instance == null) {
			instance = new LBUser();
		}
		return instance;
	}

	public void init() {
		// 1 is the user plugin type
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);

		// Fall back to the plugin named by DEFAULT_LB_USER_PLUGIN in the application meta-data.
		if (userPlugin == null) {
			Logger.msg(LBSDK.getInstance().getApplication(), "使用默认用户插件");
			userPlugin = (IUser) PluginFactory
					.getInstance()
					.initPlugin(
							SDKTools.getMetaData(
									LBSDK.getInstance().getApplication(),
									"DEFAULT_LB_USER_PLUGIN"));

		} else {
			return;
		}

		if (userPlugin == null) {
			Logger.msg(LBSDK.getInstance().getApplication(), "没有找到默认用户相关的插件");
			return;
		}
	}

	public boolean isSupport(String funcName) {
		return userPlugin == null ? false : userPlugin.isSupportMethod(funcName);
	}

	public void login() {
		if (userPlugin != null) {
			userPlugin.login();
		}
	}

	public void logout() {
		if (userPlugin != null) {
			userPlugin.logout();
		}
	}

	public void exit() {
		if (userPlugin != null) {
			userPlugin.exit();
		}
	}

}

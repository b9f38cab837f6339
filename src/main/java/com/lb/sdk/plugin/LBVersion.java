package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.listener.IVersion;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;

/**
 * Forwards version calls to one plugin; until init finds one, isSupport returns false and the calls do
 * nothing.
 */
public class LBVersion {

	private static LBVersion instance;
	private IVersion versionPlugin;

	private LBVersion() {

	}

	public static LBVersion getInstance() {
		if (instance == null) {
			instance = new LBVersion();
		}
		return instance;
	}

	public void init() {
		// 4 is the version plugin type
		versionPlugin = (IVersion) PluginFactory.getInstance().initPlugin(4);

		// Fall back to the plugin named by DEFAULT_LB_VERSION_PLUGIN in the application meta-data.
		if (versionPlugin == null) {
			Logger.msg(LBSDK.getInstance().getApplication(), "使用默认版本插件");
			versionPlugin = (IVersion) PluginFactory
					.getInstance()
					.initPlugin(
							SDKTools.getMetaData(
									LBSDK.getInstance().getApplication(),
									"DEFAULT_LB_VERSION_PLUGIN"));

		} else {
			return;
		}

		if (versionPlugin == null) {
			Logger.msg(LBSDK.getInstance().getApplication(), "没有找到默认版本相关的插件");
			return;
		}
	}

	public boolean isSupport(String funcName) {
		return versionPlugin == null ? false : versionPlugin.isSupportMethod(funcName);
	}

	public void checkVersion() {
		if (versionPlugin != null) {
			versionPlugin.checkVersion();
		}
	}

}

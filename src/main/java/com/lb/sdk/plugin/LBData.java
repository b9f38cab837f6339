package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IData;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;

/**
 * Forwards data calls to one plugin; until init finds one, isSupport returns false and the calls do
 * nothing.
 */
public class LBData {

	private static LBData instance;
	private IData dataPlugin;

	private LBData() {

	}

	public static LBData getInstance() {
		if (instance == null) {
			instance = new LBData();
		}
		return instance;
	}

	public void init() {
		// 3 is the data plugin type
		dataPlugin = (IData) PluginFactory.getInstance().initPlugin(3);

		// Fall back to the plugin named by DEFAULT_LB_DATA_PLUGIN in the application meta-data.
		if (dataPlugin == null) {
			Logger.msg(LBSDK.getInstance().getApplication(), "使用默认数据插件");
			dataPlugin = (IData) PluginFactory
					.getInstance()
					.initPlugin(
							SDKTools.getMetaData(
									LBSDK.getInstance().getApplication(),
									"DEFAULT_LB_DATA_PLUGIN"));

		} else {
			return;
		}

		if (dataPlugin == null) {
			Logger.msg(LBSDK.getInstance().getApplication(), "没有找到默认数据相关的插件");
			return;
		}
	}

	public boolean isSupport(String funcName) {
		return dataPlugin == null ? false : dataPlugin.isSupportMethod(funcName);
	}

	public void submitUserData(UserExtraData userData) {
		if (dataPlugin != null) {
			dataPlugin.submitUserData(userData);
		}
	}

}

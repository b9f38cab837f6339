/*
 * Holds the single pay plugin behind the SDK's pay calls. init first asks PluginFactory for the
 * pay plugin and, only if that yields null, for the one named by the application's
 * DEFAULT_LB_PAY_PLUGIN meta-data. isSupport and pay then forward to whatever was loaded.
 */
package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.listener.IPay;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;

public class LBPay {

	private static LBPay instance;
	private IPay payPlugin;

	private LBPay() {

	}

	public static LBPay getInstance() {
		if (instance == null) {
			instance = new LBPay();
		}
		return instance;
	}

	public void init() {
		// 2 is the pay plugin type
		payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);

		if (payPlugin == null) {
			Logger.msg(LBSDK.getInstance().getApplication(), "使用默认支付插件");
			payPlugin = (IPay) PluginFactory
					.getInstance()
					.initPlugin(
							SDKTools.getMetaData(
									LBSDK.getInstance().getApplication(),
									"DEFAULT_LB_PAY_PLUGIN"));

		} else {
			return;
		}

		if (payPlugin == null) {
			Logger.msg(LBSDK.getInstance().getApplication(), "没有找到默认支付相关的插件");
			return;
		}
	}

	/**
	 * Answers false when init has not run or found no plugin.
	 */
	public boolean isSupport(String funcName) {
		return payPlugin == null ? false : payPlugin.isSupportMethod(funcName);
	}

	/**
	 * A payment is dropped without any callback when payPlugin is null.
	 */
	public void pay(PayParams params) {
		if (payPlugin != null) {
			payPlugin.pay(params);
		}
	}

}

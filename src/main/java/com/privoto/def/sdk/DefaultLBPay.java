/*
 * Pay plugin that claims support for every method name and hands each PayParams, with its stored
 * activity, to DefaultLBSDK.pay.
 */
package com.privoto.def.sdk;

import android.app.Activity;

import com.lb.sdk.bean.PayParams;
import com.lb.sdk.listener.IPay;

public class DefaultLBPay implements IPay {
	private Activity act;

	public DefaultLBPay(Activity act) {
		this.act = act;
	}

	@Override
	public boolean isSupportMethod(String funcName) {
		return true;
	}

	@Override
	public void pay(PayParams params) {
		DefaultLBSDK.getInstance().pay(act, params);
	}

}

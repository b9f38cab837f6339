/*
 * Adapts IPay to MyLBSDK: isSupportMethod returns true for any name, and pay forwards the params
 * together with the activity given at construction.
 */
package com.privoto.join.sdk;

import android.app.Activity;

import com.lb.sdk.bean.PayParams;
import com.lb.sdk.listener.IPay;

public class MyLBPay implements IPay {
	private Activity act;

	public MyLBPay(Activity act) {
		this.act = act;
	}

	@Override
	public boolean isSupportMethod(String funcName) {
		return true;
	}

	@Override
	public void pay(PayParams params) {
		MyLBSDK.getInstance().pay(act, params);
	}

}

/*
 * Contract a pay plugin implements: method support checks and starting a purchase.
 */
package com.lb.sdk.listener;

import com.lb.sdk.bean.PayParams;

public interface IPay {
	boolean isSupportMethod(String funcName);

	void pay(PayParams params);
}

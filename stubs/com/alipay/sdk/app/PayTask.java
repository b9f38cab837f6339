// Stand-in for the payment service's client (not the real library): it takes no money and answers
// unpaid, resultStatus={6001}, in the form the caller parses. An order text without a sign is refused
// with resultStatus={4000}. Only a test may call setPaid(true) to have signed orders answer paid
// (resultStatus={9000}).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether signed orders are answered as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public String pay(String orderInfo) {
		if (orderInfo == null || !orderInfo.contains("&sign=\"")) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		if (paid) {
			return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消，未支付};result={}";
	}
}

/*
 * Message and integer amount passed to OnSDKListener.paymentSuccess.
 */
package com.privoto.def.sdk.code.bean;

public class PaymentCallbackInfo {
	private String msg;
	private int money;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
}

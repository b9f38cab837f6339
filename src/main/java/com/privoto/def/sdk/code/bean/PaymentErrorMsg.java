/*
 * Code, message and integer amount passed to paymentError and paymentCancel; fields never set stay
 * 0 or null.
 */
package com.privoto.def.sdk.code.bean;

public class PaymentErrorMsg {
	private int code;
	private String msg;
	private int money;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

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

/*
 * Immutable code and message given to loginError and loginCancel; LoginView passes code 0 together
 * with the shown message.
 */
package com.privoto.def.sdk.code.bean;

public class LoginErrorMsg {
	private int code;
	private String msg;

	public LoginErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}

/*
 * Plain holder of one login outcome, delivered to the game through LBSDK.onLoginResult: an int
 * code and a message, plus username, login time and sign as strings. A new instance has code 0 and
 * null strings.
 */
package com.lb.sdk.bean;

public class LoginResult {
	private int code;
	private String msg;
	private String logintime;
	private String sign;
	private String username;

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

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}

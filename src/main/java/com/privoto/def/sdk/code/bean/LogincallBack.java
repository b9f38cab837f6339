/*
 * Holds a logged-in user's fields as strings; LoginView.Request fills it from the server reply and
 * stores it in LBAppService.userinfo. Every field is set through String.valueOf, so a key missing
 * from the reply shows up as the text "null", not as a null reference.
 */
package com.privoto.def.sdk.code.bean;

public class LogincallBack {
	private String username;
	private String uid;
	private String password;
	private String logintime;
	private String sign;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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
}

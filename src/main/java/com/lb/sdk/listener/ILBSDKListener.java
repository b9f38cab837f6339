package com.lb.sdk.listener;

import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;

/**
 * The game's listener: every result of the SDK reaches it on the main thread.
 */
public interface ILBSDKListener {
	void onLoginResult(LoginResult result);

	void onPayResult(Response response);

	void onLogout(Response response);

	void onExit(Response response);
}

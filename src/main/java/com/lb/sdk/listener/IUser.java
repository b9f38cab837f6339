/*
 * Contract a user plugin implements: support checks, login, logout and exit.
 */
package com.lb.sdk.listener;

public interface IUser {
	boolean isSupportMethod(String funcName);

	void login();

	void logout();

	void exit();
}

/*
 * Base for user plugins that implement only part of IUser: each call does nothing and
 * isSupportMethod reports false until overridden.
 */
package com.lb.sdk.listener.impl;

import com.lb.sdk.listener.IUser;

/**
 * Empty defaults for a user plugin.
 */
public abstract class LBUserAdapter implements IUser {

	@Override
	public void login() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void exit() {
	}

	@Override
	public boolean isSupportMethod(String funcName) {
		return false;
	}
}

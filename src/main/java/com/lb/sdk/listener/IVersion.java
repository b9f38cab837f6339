/*
 * Contract a version plugin implements: method support checks and a version check.
 */
package com.lb.sdk.listener;

public interface IVersion {
	boolean isSupportMethod(String funcName);

	void checkVersion();
}

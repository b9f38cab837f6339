/*
 * Contract a data plugin implements: method support checks and role data submission.
 */
package com.lb.sdk.listener;

import com.lb.sdk.bean.UserExtraData;

public interface IData {
	boolean isSupportMethod(String funcName);

	void submitUserData(UserExtraData userData);
}

/*
 * Receives the outcome of each SDK action as a success callback, an error callback or, for login
 * and payment only, a cancel callback. LoginView.Request calls loginSuccess or loginError on every
 * listener in its list, in list order, once per reply, for both logins and registrations.
 */
package com.privoto.def.sdk.code.domain;

import com.privoto.def.sdk.code.bean.CallBackInfo;
import com.privoto.def.sdk.code.bean.LoginErrorMsg;
import com.privoto.def.sdk.code.bean.LogincallBack;
import com.privoto.def.sdk.code.bean.PaymentCallbackInfo;
import com.privoto.def.sdk.code.bean.PaymentErrorMsg;

/**
 * The default SDK's results, heard by DefaultLBSDK.
 */
public interface OnSDKListener {
	void exitSuccess(CallBackInfo callbackInfo);

	void exitError(CallBackInfo callbackInfo);

	void logoutSuccess(CallBackInfo callbackInfo);

	void logoutError(CallBackInfo callbackInfo);

	void loginSuccess(LogincallBack logincallBack);

	void loginError(LoginErrorMsg loginErrorMsg);

	void loginCancel(LoginErrorMsg loginErrorMsg);

	void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

	void paymentError(PaymentErrorMsg paymentErrorMsg);

	void paymentCancel(PaymentErrorMsg paymentErrorMsg);
}

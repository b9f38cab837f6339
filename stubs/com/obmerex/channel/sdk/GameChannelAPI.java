package com.obmerex.channel.sdk;

import android.content.Context;

import com.ralleren.myinterface.LoginCallBack;
import com.ralleren.myinterface.PayCallBack;
import com.ralleren.myinterface.PlugInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Stand-in for the channel plugin (the channel's sign-in and billing service), loaded by name
 * through the DLPluginManager stand-in. It signs in one channel account; pay answers unpaid unless
 * a test sets paid. The statics are what a test may set or read.
 */
public class GameChannelAPI implements PlugInterface {

	/** The signed-in channel account, made at the first login. */
	public static String userId;
	public static boolean loginFails;
	/** The player closed the channel's login: it answers with a non-zero code. */
	public static boolean loginCancelled;
	public static boolean paid;
	/** What init, verifySign and pay (amount, order id, product id) last received. */
	public static Context context;
	public static Boolean verified;
	public static String[] lastPay;

	@Override
	public void init(Context ctx) {
		context = ctx;
	}

	@Override
	public void login(boolean isChange, LoginCallBack callBack) {
		if (loginFails) {
			callBack.onFail();
			return;
		}
		if (userId == null) {
			userId = String.valueOf(10000 + new Random().nextInt(90000));
		}
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			JSONObject result = new JSONObject().put("code", loginCancelled ? 1 : 0).put("userId", userId)
					.put("sign", Integer.toHexString((userId + time).hashCode()))
					.put("userName", "channel" + userId).put("loginTime", time);
			callBack.onSuccess(new JSONObject().put("result", result).toString());
		} catch (JSONException e) {
			callBack.onFail();
		}
	}

	@Override
	public void pay(String amount, String appName, String appOrderId, String appUserId, String appUserName,
			String productId, String productName, String productContent, String ext, PayCallBack callBack) {
		lastPay = new String[] { amount, appOrderId, productId };
		if (paid) {
			callBack.onSuccess();
		} else {
			callBack.onFail(1, "unpaid");
		}
	}

	@Override
	public void verifySign(boolean verifySign) {
		verified = verifySign;
	}
}

package com.ralvitor.lb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.bean.LogincallBack;
import com.privoto.def.sdk.tools.DefaultGetDataImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Shared by the tests: the stand-in server, clean SDK singletons, and waiting for background work.
 */
public final class TestSupport {

	/** Static state that outlives one Robolectric test: class name, then its fields. */
	private static final String[][] STATICS = {
			{ "com.privoto.def.sdk.code.LBAppService", "isLogin", "userinfo", "dm" },
			{ "com.privoto.def.sdk.DefaultLBSDK", "instance" },
			{ "com.privoto.def.sdk.code.LBSDKManager", "instance", "listeners" },
			{ "com.privoto.def.sdk.tools.DefaultGetDataImpl", "getdataImpl" },
			{ "com.privoto.def.sdk.code.utils.DialogUtil", "ISSHOW", "dialog" },
			{ "com.lb.sdk.utils.LoadingUtil", "dialog" },
			{ "com.lb.sdk.LBSDK", "instance" },
			{ "com.alipay.sdk.app.PayTask", "paid" },
			{ "com.privoto.def.sdk.code.utils.FloatViewImpl", "instance", "mFloatLayout", "menuFloatlayout", "popWindow", "floatHidePlace", "isShow" },
			{ "com.privoto.join.sdk.MyLBSDK", "instance" },
			{ "com.privoto.join.sdk.tools.GetDataImpl", "getdataImpl" },
			{ "com.privoto.join.sdk.tools.SessionUtil", "instance" },
			{ "com.obmerex.channel.lib.GameChannel", "gameChannel" },
			{ "com.obmerex.channel.lib.AssetCopyer", "instance" },
			{ "com.ryg.dynamicload.internal.DLPluginManager", "instance" },
			{ "com.obmerex.channel.sdk.GameChannelAPI", "userId", "loginFails", "loginCancelled", "paid", "context", "verified", "lastPay" },
	};

	private TestSupport() {
	}

	/** Starts the stand-in server with no state, and clears the SDK's singletons. */
	public static void reset() {
		GameServer.start();
		GameServer.reset();
		for (String[] entry : STATICS) {
			try {
				Class<?> cls = Class.forName(entry[0]);
				for (int i = 1; i < entry.length; i++) {
					Field f = cls.getDeclaredField(entry[i]);
					f.setAccessible(true);
					if (Modifier.isStatic(f.getModifiers())) {
						f.set(null, f.getType() == boolean.class ? (Object) false : null);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Logged in as a successful login leaves it: an account on the stand-in, then the SDK's state. */
	public static void login(Context ctx, String username, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		LogincallBack user = new LogincallBack();
		user.setUsername(username);
		user.setUid(String.valueOf(DefaultGetDataImpl.getInstance(ctx).register(params).get("uid")));
		user.setPassword(password);
		LBAppService.userinfo = user;
		LBAppService.isLogin = true;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}
}

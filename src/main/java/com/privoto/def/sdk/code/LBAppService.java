package com.privoto.def.sdk.code;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.privoto.def.sdk.code.bean.DeviceMsg;
import com.privoto.def.sdk.code.bean.LogincallBack;

/**
 * The default SDK's service; its statics hold the login state, the device and the SDK params.
 */
public class LBAppService extends Service {

	public static boolean isLogin = false;
	public static LogincallBack userinfo;
	public static DeviceMsg dm;
	public static String appid;
	public static String gameid;
	public static String agentid;

	public static void startService(Context ctx) {
		ctx.startService(new Intent(ctx, LBAppService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

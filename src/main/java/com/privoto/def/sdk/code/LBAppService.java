/*
 * Holds process-wide static login and device state for the SDK and builds the device part of each
 * request. deviceParams reads dm, gameid, agentid and appid, so dm must be set before it is called
 * or it fails with a NullPointerException. The service itself returns no binder.
 */
package com.privoto.def.sdk.code;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.privoto.def.sdk.code.bean.DeviceMsg;
import com.privoto.def.sdk.code.bean.LogincallBack;

import java.util.HashMap;
import java.util.Map;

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

	/**
	 * 请求参数中的设备信息
	 */
	public static Map<String, Object> deviceParams() {
		// A new map on each call, so callers may add their own keys, as LoginView.Request does.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("device", dm.getDevice());
		map.put("gameid", gameid);
		map.put("imei", dm.getImei());
		map.put("agent", agentid);
		map.put("appid", appid);
		map.put("deviceinfo", dm.getDeviceinfo());
		return map;
	}

	public static void startService(Context ctx) {
		ctx.startService(new Intent(ctx, LBAppService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Routes named calls from Lua to IHandler objects kept in a map by name; the constructor registers
 * a single handler, for "SendUserInfo". Each handler receives this object, so it can reach the
 * public _activity field.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏的Lua桥：把Lua的具名调用交给对应的处理者。
 */
public class AppInterface {

	public Activity _activity;
	private Map<String, IHandler> handlers = new HashMap<String, IHandler>();

	public AppInterface(Activity activity) {
		_activity = activity;
		handlers.put("SendUserInfo", new SendUserInfo());
	}

	/**
	 * Lua引擎调用的入口；未知的名字返回""。
	 */
	public String call(String name, String arg, String extra) throws Exception {
		IHandler handler = handlers.get(name);
		// Exceptions thrown by a handler pass straight to the caller, since call declares throws
		// Exception.
		return handler == null ? "" : handler.handle(this, name, arg, extra);
	}
}

/*
 * Process-wide uncaught exception handler singleton. init installs it as the default handler and
 * remembers the one it replaced. Each uncaught exception is logged and then passed on to that
 * earlier handler.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, then passes it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context ctx) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Guards a repeated init, so the handler never records itself as previous and so never
		// calls itself forever.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(Logger.TAG, "未捕获的异常：" + thread.getName(), ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
